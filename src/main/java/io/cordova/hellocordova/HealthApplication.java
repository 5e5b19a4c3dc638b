package io.cordova.hellocordova;

import android.app.Application;

import com.digitalchina.sdk.android.pedometer.step.api.PedometerClient;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.listeners.MiaoInitListener;
import cn.jalvovio.visitor.MiaoVisitorManager;
import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口: 初始化日志、推送、计步、访客统计和健康 SDK
 */
public class HealthApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.addLogAdapter(new AndroidLogAdapter());
        JPushInterface.init(this);
        PedometerClient.getInstance().init(this);
        String appId = getString(R.string.miao_open_app_id);
        String secret = getString(R.string.miao_open_secret);
        MiaoVisitorManager.init(this, appId, secret);
        MiaoApplication.init(this, appId, secret, new MiaoInitListener() {
            @Override
            public void onSuccess() {
                Logger.d("健康 SDK 初始化成功");
            }

            @Override
            public void onError(int code, String msg) {
                Logger.e("健康 SDK 初始化失败 " + code + " " + msg);
            }
        });
    }
}
