package cn.brisavan.stepcounter.lib;

import android.app.Application;
import android.content.Intent;

/**
 * Starts step counting for the whole application.
 */
public class TodayStepManager {

    public static void init(Application application) {
        application.startService(new Intent(application, TodayStepService.class));
    }
}
