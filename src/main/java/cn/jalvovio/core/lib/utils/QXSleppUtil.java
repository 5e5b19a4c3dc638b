/*
 * startMeasure binds the LanraLix sleep tool once, then posts a message that starts sleep
 * monitoring 5 seconds later through mHandler. stopMeasure cancels that pending start, stops
 * monitoring and clears the bind flag, so the next startMeasure binds again. While monitoring
 * runs, the bound callbacks store start and end times and per-stage durations in instance fields.
 * onComplete derives totals and percentages from those fields and reports the bean to the listener
 * given at bind time. It also sends the bean, with the latest device_sn and device_no, to the
 * health manager.
 */
package cn.jalvovio.core.lib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.model.SleepBeanProImpl;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoConnectPortListener;

import com.lanralix.qsleeplib.LanraLix;
import com.lanralix.qsleeplib.imp.SleepResultCallBack;

import java.io.File;

/**
 * Singleton that runs LanraLix monitoring and turns its callbacks into one SleepBeanProImpl per
 * session.
 */
public class QXSleppUtil {
    private static QXSleppUtil instance = null;
    private QXSleppUtil() {
        
    }
    public static synchronized QXSleppUtil getInstance() {
        if (instance == null) {
            instance = new QXSleppUtil();
        }
        return instance;
    }
    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    private String device_sn;
    private String device_no;
    /**
     * True from the bind in startMeasure until stopMeasure; unBindDevice does not clear it.
     */
    private boolean isBind = false;
    /**
     * Stage durations, counts and percentages are written by the callbacks and never reset, so a
     * session that skips a callback reuses the previous session's value.
     */
    private int deepTime = 0;
    private int deep_percent = 0;
    private int lightTime = 0;
    private int light_percent = 0;
    private int effectDuration = 0;
    private int duration = 0;
    private int awake_duration = 0;
    private int awake_percent = 0;
    private int movement_times = 0;
    /**
     * Start and end timestamps are kept as the decimal text of the longs the library passes.
     */
    String start_at = "";
    String end_at = "";
    /*
     * 绑定睡眠监测并收集结果，onComplete 时汇总成 SleepBeanProImpl 上报；有效时长 = 浅睡时长 + 深睡时长
     */
    private void init(MiaoConnectPortListener connectionListener) {
        BleLog.i(TAG, "QXSleppUtil===init====");
        LanraLix.SleepTool()
                .bind(mContext, new SleepResultCallBack() {
                    
					@Override
                    public void startSleepTime(long startTime, boolean isSleep) {
                        BleLog.i(TAG, "startSleepTime====" + startTime);
                        start_at = ""+startTime;
                    }
					@Override
                    public void stopSleepTime(long endTime) {
                        BleLog.i(TAG, "stopSleepTime====" + endTime);
                        end_at = ""+endTime;
                    }
					@Override
                    public void startSleepDuration(int startTime, boolean isSleep) {
                        BleLog.i(TAG, "startSleepDuration====" + startTime + "  b="+isSleep);
                    }
					@Override
                    public void sleepDuration(int sleepTime, boolean isSleep) {
                        // Stored here, but onComplete overwrites it with the sum of the stage
                        // durations.
                        duration = sleepTime;
                        BleLog.i(TAG, "sleepDuration====" + sleepTime + "  b="+isSleep);
                    }
					@Override
                    public void deepSleep(int deepDuration, int deepScale, boolean isSleep) {
                        deepTime = deepDuration;
                        BleLog.i(TAG, "deepSleep====" + deepDuration + "  i1=" + deepScale + "  b="+isSleep);
                    }
					@Override
                    public void lightSleep(int lightDuration, int lightScale, boolean isSleep) {
                        lightTime = lightDuration;
                        BleLog.i(TAG, "lightSleep====" + lightDuration + "  i1=" + lightScale + "  b="+isSleep);
                    }
					@Override
                    public void wakeDream(int wakeDuration, int wakeScale, boolean isSleep) {
                        BleLog.i(TAG, "wakeDream====" + wakeDuration + "  i1=" + wakeScale + "  b="+isSleep);
                        awake_duration = wakeDuration;
                    }
					@Override
                    public void bodyMovement(int times, boolean isSleep) {
                        movement_times = times;
                        BleLog.i(TAG, "bodyMovement====" + times + "  b="+isSleep);
                    }
					@Override
                    public void sleepGrade(int sleepGrade) {
                        BleLog.i(TAG, "sleepGrade====" + sleepGrade);
                    }
					@Override
                    public void recordSound(File pcmFile, File wavFile) {
                        BleLog.i(TAG, "recordSound====");
                    }
					@Override
                    public void onComplete() {
                        BleLog.i(TAG, "onComplete====");
                        SleepBeanProImpl sleepBean = new  SleepBeanProImpl();
                        // Worked example: light 120, deep 60 and awake 20 give a duration of 200
                        // and an effective duration of 180.
                        QXSleppUtil.this.duration = lightTime + deepTime + awake_duration;

                        QXSleppUtil.this.effectDuration = lightTime + deepTime;
                        // Percentages are recomputed only when the denominator is non-zero,
                        // otherwise the previous values stay; with the numbers above, deep is
                        // round(6000/180) = 33 and light is round(12000/180) = 67.
                        if(effectDuration != 0) {
                            float f = (float)deepTime*100/effectDuration;
                            deep_percent = Math.round(f);
                            float ff = (float)lightTime*100/effectDuration;
                            light_percent = Math.round(ff);
                        }
                        if(duration != 0) {
                            // The awake share is taken over the total duration, awake time
                            // included: round(2000/200) = 10 in the example.
                            float fff = (float)awake_duration*100/duration;
                            awake_percent = Math.round(fff);
                        }

                        sleepBean.setEffect_duration(effectDuration);
                        sleepBean.setDuration(duration);
                        sleepBean.setDeep_duration(deepTime);
                        sleepBean.setDeep_percent(deep_percent);
                        sleepBean.setLight_duration(lightTime);
                        sleepBean.setLight_percent(light_percent);
                        sleepBean.setStart_at(start_at);
                        sleepBean.setEnd_at(end_at);
                        sleepBean.setAwake_duration(awake_duration);
                        sleepBean.setAwake_percent(awake_percent);

                        // -1 is written for metrics this source does not compute.
                        sleepBean.setModerate_duration(-1);
                        sleepBean.setModerate_percent(-1);
                        sleepBean.setAvg_heart_rate(-1);
                        sleepBean.setAvg_breath(-1);
                        sleepBean.setApnea_times(-1);
                        sleepBean.setApnea_duration(-1);
                        sleepBean.setMovement_times(movement_times);
                        // The date comes from the clock when onComplete runs, not from start_at or
                        // end_at.
                        sleepBean.setDate_time(Utils.getTime(System.currentTimeMillis() +"", "yyyy-MM-dd"));
						// connectionListener is the one captured at bind time; listeners passed to
						// later startMeasure calls go unused until stopMeasure forces a rebind.
						connectionListener.onPortDataResponse(DataTypeEnum.DATA_SLEEP_PRO, sleepBean);
						// device_sn and device_no are read at this point, so they reflect the most
						// recent startMeasure call.
						MiaoApplication.getMiaoHealthManager().sendSleepProData(device_sn, device_no, sleepBean);
                    }
                    
					@Override
					public void noNoticeWarn() {

					}
					
					@Override
					public void sleepTimeWarn() {
						
					}
                });
        /*
         * 当屏幕熄灭时打开传感器
         */
        LanraLix.SleepTool().setCheckNotificManager(true);
        LanraLix.SleepTool().setOpenScreenSensor(true);
        LanraLix.SleepTool().setBaseSecond(30);
    }
    
    public void startMeasure(Context mContext,String device_no,String device_sn, MiaoConnectPortListener connectionListener) {
        BleLog.i(TAG, "startMeasure====" + isBind);
        this.mContext =mContext;
        this.device_sn = device_sn;
        this.device_no = device_no;
        // Binding happens once per start/stop cycle; repeated startMeasure calls only post another
        // delayed start.
        if (!isBind) {
            init(connectionListener);
            isBind = true;
        }
        Message msg = new Message();
        msg.what = 1;
        // Message 1 triggers startSleep in mHandler after 5000 ms; stopMeasure removes it if
        // called first.
        mHandler.sendMessageDelayed(msg, 5000);
    }
    public void stopMeasure() {
        mHandler.removeMessages(1);
        LanraLix.SleepTool().stopSleep();
        // Clearing the flag makes the next startMeasure call init again and register a fresh
        // callback.
        isBind = false;
    }
    
    public void unBindDevice() {
        // Only unbinds the tool; isBind keeps its current value.
        LanraLix.SleepTool().unbind();
    }
    
    /**
     * The no-argument Handler uses the Looper of the thread that creates the singleton, so
     * getInstance must first run on a thread that has a Looper, such as the main thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BleLog.i(TAG, "msg=----" + msg.what);
            switch (msg.what) {
            case 1:
                LanraLix.SleepTool().startSleep(null);
                break;
            default:
                break;
            }
        };
    };
}
