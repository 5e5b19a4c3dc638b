package com.garmetor.wristband.performer;

import com.garmetor.wristband.bean.EcgBean;
import com.garmetor.wristband.bean.SleepTotalData;
import com.garmetor.wristband.bean.SyncRawData;
import com.garmetor.wristband.bean.TodayTotalData;
import com.garmetor.wristband.bean.WristbandAlarm;
import com.garmetor.wristband.bean.WristbandConfig;
import com.garmetor.wristband.bean.WristbandVersion;
import com.garmetor.wristband.bean.config.NotificationConfig;

import java.util.List;

/**
 * PerformerListener with every method empty: override the ones needed.
 */
public class SimplePerformerListener implements PerformerListener {

    @Override
    public void onCommandSend(boolean success, int type) {
    }

    @Override
    public void onResponseEnterOTA(boolean isOK, int errorCode) {
    }

    @Override
    public void onResponseBattery(int percentage, int state) {
    }

    @Override
    public void onResponseAlarmList(List<WristbandAlarm> alarms) {
    }

    @Override
    public void onResponseNotificationConfig(NotificationConfig config) {
    }

    @Override
    public void onResponseWristbandVersion(WristbandVersion version) {
    }

    @Override
    public void onResponseWristbandConfig(WristbandConfig config) {
    }

    @Override
    public void onFindPhone() {
    }

    @Override
    public void onUserUnBind(boolean success) {
    }

    @Override
    public void onOpenHealthyRealTimeData(int type, boolean success) {
    }

    @Override
    public void onCloseHealthyRealTimeData(int type) {
    }

    @Override
    public void onResultHealthyRealTimeData(int bpm, int systolicBloodPressure, int diastolicBloodPressure, int bloodOxygen, int multi) {
    }

    @Override
    public void onResultHealthyRawData(byte[] data) {
    }

    @Override
    public void onOpenGSensor(boolean success) {
    }

    @Override
    public void onCloseGSensor() {
    }

    @Override
    public void onResultGSensorRawData(byte[] data) {
    }

    @Override
    public void onSyncDataStart(int type) {
    }

    @Override
    public void onSyncDataEnd(boolean success) {
    }

    @Override
    public void onSyncDataResult(List<SyncRawData> datas) {
    }

    @Override
    public void onSyncDataTodayTotalData(TodayTotalData todayTotalData) {
    }

    @Override
    public void onSyncDataSleepTotalData(List<SleepTotalData> list) {
    }

    @Override
    public void onSyncDataEcgData(List<EcgBean> list) {
    }
}
