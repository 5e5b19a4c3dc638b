package io.cordova.hellocordova;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.digitalchina.sdk.android.pedometer.step.api.PedometerClient;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * 应用入口: 初始化日志, 计步和极光推送
 */
public class HealthApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.addLogAdapter(new AndroidLogAdapter());
        PedometerClient.getInstance().init(this);
        JPushInterface.init(this);
    }
}
