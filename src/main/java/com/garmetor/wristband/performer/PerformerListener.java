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
 * Results of the band's commands. Sync results come on the transport's thread, the rest on the
 * main thread.
 */
public interface PerformerListener {
    /**
     * A command went to the band (acknowledged or not); type is its information type.
     */
    void onCommandSend(boolean success, int type);

    void onResponseEnterOTA(boolean isOK, int errorCode);

    void onResponseBattery(int percentage, int state);

    void onResponseAlarmList(List<WristbandAlarm> alarms);

    void onResponseNotificationConfig(NotificationConfig config);

    void onResponseWristbandVersion(WristbandVersion version);

    void onResponseWristbandConfig(WristbandConfig config);

    void onFindPhone();

    void onUserUnBind(boolean success);

    void onOpenHealthyRealTimeData(int type, boolean success);

    void onCloseHealthyRealTimeData(int type);

    void onResultHealthyRealTimeData(int bpm, int systolicBloodPressure, int diastolicBloodPressure,
                                     int bloodOxygen, int multi);

    void onResultHealthyRawData(byte[] data);

    void onOpenGSensor(boolean success);

    void onCloseGSensor();

    void onResultGSensorRawData(byte[] data);

    /**
     * @param type 0 the sync started, otherwise the request failed
     */
    void onSyncDataStart(int type);

    void onSyncDataEnd(boolean success);

    /**
     * The records of one kind; never empty.
     */
    void onSyncDataResult(List<SyncRawData> datas);

    void onSyncDataTodayTotalData(TodayTotalData todayTotalData);

    void onSyncDataSleepTotalData(List<SleepTotalData> list);

    void onSyncDataEcgData(List<EcgBean> list);
}
