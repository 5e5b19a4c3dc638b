/*
 * Keeps one process-wide set of sleep-monitoring switches and values and forwards start, stop and
 * notification calls to a bound SleepService. Callers get the single instance from SleepTool() and
 * call bind(). The service connection then stores the service and hands it the callback. After
 * that, startSleep, stopSleep and setNotifyStyle can be used; each of the three dereferences
 * mService, which stays null until onServiceConnected runs. AudioRecordManager and SleepModel read
 * the switches and values back through the getters while monitoring.
 */
package com.lanralix.qsleeplib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanralix.qsleeplib.imp.SleepResultCallBack;
import com.lanralix.qsleeplib.service.SleepService;

public class LanraLix {
    private final String TAG = LanraLix.class.getSimpleName();
    private Context context;
    private SleepService mService;
    //回调
    private SleepResultCallBack resultCallBack;
    //开关
    private boolean checkNotificManager = true;
    private boolean openScreenSensor = true;
    private boolean openMoveSensor = false;
    private boolean openRecord = false;
    private boolean openSilent = false;
    //个人信息
    private int userAge = 30;
    /**
     * Compared in AudioRecordManager.Stop against its computed duration; with the default of 1800,
     * a total of 1090 is reported as too short.
     */
    private int baseSecond = 30 * 60;

    //db 设置分贝值
    private int db;
    private int lightCount ;  //浅睡阀值
    private int deepCount;   //深睡阀值


    public int getDb() {
        return db;
    }

    public void setDb(int db) {
        this.db = db;
    }

    public int getLightCount() {
        return lightCount;
    }

    public void setLightCount(int lightCount) {
        this.lightCount = lightCount;
    }

    public int getDeepCount() {
        return deepCount;
    }

    public void setDeepCount(int deepCount) {
        this.deepCount = deepCount;
    }

    private LanraLix() {

    }


    /**
     * The instance is built when SleepTool() first loads this holder class, and class
     * initialization makes that happen once.
     */
    private static class SingletonHolder {
        private static LanraLix instance = new LanraLix();
    }

    public static LanraLix SleepTool() {
        return SingletonHolder.instance;
    }


    public void bind(Context context, SleepResultCallBack resultCallBack) {
        // The application context is stored so the binding is not tied to the caller's activity;
        // unbind() uses this same context, so bind must come first.
        this.context = context.getApplicationContext();
        this.resultCallBack = resultCallBack;
        Intent service = new Intent(this.context, SleepService.class);
        // The connection below is called back asynchronously, so mService is still unset when bind
        // returns.
        this.context.bindService(service, conn, Context.BIND_AUTO_CREATE);
    }

    public void unbind() {
        context.unbindService(conn);
    }

    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //获取Service对象
            mService = ((SleepService.LocalBinder) service).getService();
            // The callback given to bind() reaches the service only here, once the connection
            // exists.
            mService.setResultCallBack(resultCallBack);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * 开始监测睡眠,跳入目标页面
     */
    public void startSleep(Class<?> targetClass) {
        // Requires that onServiceConnected has already run; before that, mService is null.
        mService.startSleep(targetClass);
    }


    /**
     * 停止监测，切断录音
     */
    public void stopSleep() {
        mService.stopSleep();
    }


    /**
     * 检测是否通知栏开启,默认true
     */
    public void setCheckNotificManager(boolean checkNotificManager) {
        this.checkNotificManager = checkNotificManager;
    }

    public boolean getCheckNotificManager() {
        return checkNotificManager;
    }


    /**
     * 检测是否监听屏幕,默认true
     */
    public void setOpenScreenSensor(boolean openScreenSensor) {
        this.openScreenSensor = openScreenSensor;
    }

    public boolean getOpenScreenSensor() {
        return this.openScreenSensor;
    }


    /**
     * 监听是否体动
     */
    public void setOpenMoveSensor(boolean openMoveSensor) {
        this.openMoveSensor = openMoveSensor;
    }

    public boolean getOpenMoveSensor() {
        return openMoveSensor;
    }


    /**
     * 是否静音
     */
    public void setOpenSilent(boolean openSilent) {
        this.openSilent = openSilent;
    }

    public boolean getOpenSilent() {
        return openSilent;
    }


    /**
     * 用户年龄,默认30岁
     */
    public void setUserAge(int userAge) {
        this.userAge = userAge;
    }

    public int getUserAge() {
        return userAge;
    }

    /**
     * 检测过滤时间,默认是30分钟
     */
    public int getBaseSecond() {
        return baseSecond;
    }

    public void setBaseSecond(int baseSecond) {
        this.baseSecond = baseSecond;
    }

    /**
     * 系统通知设置
     */
    public void setNotifyStyle(int style, String CHANNEL_ID, String CHANNEL_NAME) {
        mService.setNotifyStyle(style, CHANNEL_ID, CHANNEL_NAME);
    }


}
