/*
 * Sets up and starts the health-data sync with a connected device through the Protocol and
 * ProtocolUtils singletons. The per-category methods send one segment offset each, using the
 * category constant and an index. startSyncHealthData resets offsets once the current time passes
 * a saved value, then sends offsets for each category that the device's FunctionInfos enables. It
 * then starts the sync unless the shared Protocol.isSyncHealth flag says one is already running.
 * reSyncHealthData restarts a sync only while that flag is set. Both decide with SYN_TIME whether
 * to start now or to set the device clock first and start one second later on mHandler.
 */
package com.solmeza.multi.presenter;

import android.os.Handler;

import com.solmeza.multi.event.stat.EventStat;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativeprotocol.Protocol;
import com.solmeza.multi.nativeprotocol.ProtocolError;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.MessageType;
import com.solmeza.multi.util.SPUtils;
import com.solmeza.multi.util.TimeUtils;

import java.util.Date;

/**
 * 设置同步信息的。
 */

public class SynchPresenter {
    /**
     * Category codes passed as the first argument of SetSyncHealthOffset, one per data type.
     */
    public static int
            SYNC_HEALTH_SPORT_DATA =0,
            SYNC_HEALTH_SLEEP_DATA =1,
            SYNC_HEALTH_HEART_RATE_DATA=2,
            SYNC_HEALTH_BLOOD_PRESSED_DATA=3;
    /**
     * Set back to 0 whenever startSyncHealthData begins a new sync. reSyncHealthData gives up and
     * clears isSyncHealth once it is above 3.
     */
    private int syncHealthCount=0;
    /**
     * Preference key for the Unix time in seconds at which the device clock was last set before a
     * sync.
     */
    public static final String SYN_TIME = "SYN_TIME";
    /**
     * A Handler built with no Looper argument is bound to the Looper of the thread that builds
     * this presenter, so the delayed sync runnables run on that thread.
     */
    private Handler mHandler=new Handler();
    //设置同步步数数据
    public int syncHealthSportData(int index) {
        // When not connected, a failure message is shown and the code from isAvailable is returned
        // instead of a protocol result.
        if (ProtocolUtils.getInstance().isConnectSuccess()) {
            int result;
            ProtocolUtils.getInstance().showMessage("设置分段同步运动数据", MessageType.TYPE_SYNC_HEALTH);
            result=Protocol.getInstance().SetSyncHealthOffset(SYNC_HEALTH_SPORT_DATA, index);
            return result;
        }else{
            ProtocolUtils.getInstance().showMessage("设置分段同步运动数据失败", MessageType.TYPE_SYNC_HEALTH);
            return ProtocolUtils.getInstance().isAvailable();
        }
    }

    // 设置同步睡眠数据
    public int syncHealthSleepData(int index) {
        if (ProtocolUtils.getInstance().isConnectSuccess()) {
            int result;
            ProtocolUtils.getInstance().showMessage("设置分段同步睡眠数据", MessageType.TYPE_SYNC_HEALTH);
            result=Protocol.getInstance().SetSyncHealthOffset(SYNC_HEALTH_SLEEP_DATA, index);
            return result;
        }else{
            ProtocolUtils.getInstance().showMessage("设置分段同步睡眠数据失败", MessageType.TYPE_SYNC_HEALTH);
            return ProtocolUtils.getInstance().isAvailable();
        }
    }

    /**
     * Same pattern as the sport and sleep methods, for heart-rate data.
     */
    public int syncHealthHeartRateData(int index) {
        if (ProtocolUtils.getInstance().isConnectSuccess()) {
            int result;
            ProtocolUtils.getInstance().showMessage("设置分段同步心率数据", MessageType.TYPE_SYNC_HEALTH);
            result=Protocol.getInstance().SetSyncHealthOffset(SYNC_HEALTH_HEART_RATE_DATA, index);
            return result;
        }else{
            ProtocolUtils.getInstance().showMessage("设置分段同步心率数据失败", MessageType.TYPE_SYNC_HEALTH);
            return ProtocolUtils.getInstance().isAvailable();
        }
    }

    /**
     * Private, so within this class it is reached only from startSyncHealthData when the device
     * reports blood-pressure support.
     */
    private int syncHealthBloodPressedData(int index) {
        if (ProtocolUtils.getInstance().isConnectSuccess()) {
            int result;
            ProtocolUtils.getInstance().showMessage("设置分段同步血压数据", MessageType.TYPE_SYNC_HEALTH);
            result=Protocol.getInstance().SetSyncHealthOffset(SYNC_HEALTH_BLOOD_PRESSED_DATA, index);
            return result;
        }else{
            ProtocolUtils.getInstance().showMessage("设置分段同步血压数据失败", MessageType.TYPE_SYNC_HEALTH);
            return ProtocolUtils.getInstance().isAvailable();
        }
    }

    //第一次启动同步手机相关的配置数据
    public int firstStartSyncHealthData(){
        if (ProtocolUtils.getInstance().isConnectSuccess()) {
            int result;
            // The Protocol flag sysConfi is raised before the config sync call is made, so it is
            // already set when StartSyncConfigInfo runs.
            Protocol.getInstance().sysConfi=true;
            ProtocolUtils.getInstance().showMessage("第一次同步..同步配置数据开始", MessageType.TYPE_SYNC_HEALTH);
            result = Protocol.getInstance().StartSyncConfigInfo();
            return result;
        }else{
            ProtocolUtils.getInstance().showMessage("第一次同步..同步配置数据开始失败", MessageType.TYPE_SYNC_HEALTH);
            return ProtocolUtils.getInstance().isAvailable();
        }
    }

    /**
     * Restarts a health sync that is marked as running. It returns silently if the flag is off,
     * the retry limit is passed, the device is not connected or no device is bound, checked in
     * that order.
     */
    public void reSyncHealthData() {
        if (!Protocol.getInstance().isSyncHealth){
            return;
        }
        // With the count at 4 or more, the running flag is cleared so later calls stop here at the
        // first check.
        if (syncHealthCount>3){
            Protocol.getInstance().isSyncHealth=false;
            return;
        }

        if (!ProtocolUtils.getInstance().isConnectSuccess()){
            return ;
        }

        if (!BleSharedPreferences.getInstance().getIsBind()){
            return;
        }

        // The default 0L means that with no stored time the elapsed value is the whole epoch time
        // in seconds. For example, 1,700,000,000 - 0 is far above 3600, so the first sync always
        // sets the clock.
        long lastSynTime = (Long) SPUtils.get(SYN_TIME, 0l);
        Protocol.getInstance().setIsSyncHealth(true);
        long systime=System.currentTimeMillis() / 1000;
        // 60 * 60 is 3600 seconds. A pending isSetTimeBeforeSyn request forces the clock path even
        // inside that window.
        if (systime - lastSynTime <= 60 * 60&&!ProtocolUtils.getInstance().isSetTimeBeforeSyn) {
            ProtocolUtils.getInstance().showMessage("..直接同步健康数据...", MessageType.TYPE_SYNC_HEALTH);
             Protocol.getInstance().StartSyncHealthData();
        } else {
            // The request flag is consumed here, so a second call within the hour goes straight to
            // the sync.
            ProtocolUtils.getInstance().isSetTimeBeforeSyn=false;
            ProtocolUtils.getInstance().showMessage("距离上次同步超过2小时,先设置时间", MessageType.TYPE_SYNC_HEALTH);
            // The timestamp is written when the clock is set, not when the sync ends, so the
            // one-hour window counts from the clock command.
            SPUtils.put(SYN_TIME, systime);
            ProtocolUtils.getInstance().setClock();
            // The sync start is posted 1000 ms after setClock, so the two commands are not sent
            // back to back.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ProtocolUtils.getInstance().showMessage("..再同步健康数据...", MessageType.TYPE_SYNC_HEALTH);
                     Protocol.getInstance().StartSyncHealthData();
                }
            },1000);
        }
    }

    /**
     * Returns 0 whenever connected, whatever the offset and sync calls return. Otherwise it
     * returns the isAvailable code.
     */
    public int startSyncHealthData() {
        ProtocolUtils.getInstance().showMessage("....同步健康数据", MessageType.TYPE_SYNC_HEALTH);
        if (ProtocolUtils.getInstance().isConnectSuccess()) {
            //设置偏移量
            int curTime = Integer.parseInt(TimeUtils.getCurTimeFormat(new Date()));
            int saveTime=BleSharedPreferences.getInstance().getSaveTime();
            ProtocolUtils.getInstance().showMessage("curTime=" + curTime + ",saveTime=" + saveTime, MessageType.TYPE_SYNC_HEALTH);
            if (curTime > saveTime) {
                ProtocolUtils.getInstance().showMessage("....重置偏移量......", MessageType.TYPE_SYNC_HEALTH);
                ProtocolUtils.getInstance().resetOffset();
            }
            // The capability flags stored for the device decide which categories get an offset. A
            // category whose flag is off gets no offset call.
            FunctionInfos functionInfos=ProtocolUtils.getInstance().getFunctionInfosByDb();
            if (functionInfos.stepCalculation) {
                int sportIndex = BleSharedPreferences.getInstance().getSportOffsetIndex();
                ProtocolUtils.getInstance().showMessage("同步健康数据......设置步数分段设置=="+sportIndex, MessageType.TYPE_SYNC_HEALTH);
                syncHealthSportData(sportIndex);
            }

            boolean sleepMonitor = functionInfos.sleepMonitor;

            if (functionInfos.heartRate) {
                int heartRateIndex = BleSharedPreferences.getInstance().getHeartRateOffsetIndex();
                ProtocolUtils.getInstance().showMessage("同步健康数据......设置心率分段设置=="+heartRateIndex, MessageType.TYPE_SYNC_HEALTH);
                syncHealthHeartRateData(heartRateIndex);
            }

            if (functionInfos.BloodPressure) {
                int bloodPressedIndex = BleSharedPreferences.getInstance().getBloodPressedOffsetIndex();
                ProtocolUtils.getInstance().showMessage("同步健康数据......设置血压分段设置=="+bloodPressedIndex, MessageType.TYPE_SYNC_HEALTH);
                syncHealthBloodPressedData(bloodPressedIndex);
            }

            ProtocolUtils.getInstance().showMessage("Protocol.getInstance().isSyncHealth:"+Protocol.getInstance().isSyncHealth, MessageType.TYPE_SYNC_HEALTH);
            // A new sync is begun only when none is marked running. This is the same time-window
            // choice as reSyncHealthData, except that failures are reported.
            if (!Protocol.getInstance().isSyncHealth){
                syncHealthCount=0;
                ProtocolUtils.getInstance().showMessage("..同步健康数据开始", MessageType.TYPE_SYNC_HEALTH);
                long lastSynTime = (Long) SPUtils.get(SYN_TIME, 0l);
                Protocol.getInstance().setIsSyncHealth(true);
                long systime=System.currentTimeMillis() / 1000;
                if (systime - lastSynTime <= 60 * 60&&!ProtocolUtils.getInstance().isSetTimeBeforeSyn) {
                    ProtocolUtils.getInstance().showMessage("..直接同步健康数据...", MessageType.TYPE_SYNC_HEALTH);
                    int result =  Protocol.getInstance().StartSyncHealthData();
                    // ProtocolError.valueOf maps the int result to the enum. Any non-SUCCESS value
                    // is reported to EventStat with the raw code.
                    if (ProtocolError.SUCCESS!=ProtocolError.valueOf(result)){
                        EventStat.onSyncFailed("sync_health", "error:" + result);
                    }
                } else {
                    ProtocolUtils.getInstance().isSetTimeBeforeSyn=false;
                    ProtocolUtils.getInstance().showMessage("距离上次同步超过2小时,先设置时间", MessageType.TYPE_SYNC_HEALTH);
                    SPUtils.put(SYN_TIME, systime);
                    ProtocolUtils.getInstance().setClock();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ProtocolUtils.getInstance().showMessage("..再同步健康数据...", MessageType.TYPE_SYNC_HEALTH);
                            int result = Protocol.getInstance().StartSyncHealthData();
                            if (ProtocolError.SUCCESS!=ProtocolError.valueOf(result)){
                                EventStat.onSyncFailed("sync_health", "error:" + result);
                            }
                        }
                    },1000);
                }
            }
            return 0;
        } else {
            return ProtocolUtils.getInstance().isAvailable();
        }
    }


}
