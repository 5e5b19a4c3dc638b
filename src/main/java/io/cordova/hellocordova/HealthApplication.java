package io.cordova.hellocordova;

import android.app.Application;

import com.digitalchina.sdk.android.pedometer.step.api.PedometerClient;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * 应用入口: 初始化日志和计步
 */
public class HealthApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.addLogAdapter(new AndroidLogAdapter());
        PedometerClient.getInstance().init(this);
    }
}
