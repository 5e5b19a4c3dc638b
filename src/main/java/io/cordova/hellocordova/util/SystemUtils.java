/*
 * Reports whether any running app process has a name exactly equal to the given package name,
 * using the system's list of running app processes.
 */
package io.cordova.hellocordova.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemUtils {

    public static boolean isAPPALive(Context context, String packageName){
        boolean isRunning = false;

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList =
                activityManager.getRunningAppProcesses();
        // Stops at the first exact match; a secondary process named like "package:remote" does not
        // count as a match.
        for (ActivityManager.RunningAppProcessInfo procInfo : procList) {
            if (packageName.equals(procInfo.processName)) {
                isRunning = true;
                break;
            }
        }

        return isRunning;
    }
}
