package com.garmetor.wristband.performer;

import com.garmetor.wristband.bean.WristbandAlarm;
import com.garmetor.wristband.bean.WristbandNotification;
import com.garmetor.wristband.bean.config.BloodPressureConfig;
import com.garmetor.wristband.bean.config.DrinkWaterConfig;
import com.garmetor.wristband.bean.config.FunctionConfig;
import com.garmetor.wristband.bean.config.HealthyConfig;
import com.garmetor.wristband.bean.config.NotificationConfig;
import com.garmetor.wristband.bean.config.PageConfig;
import com.garmetor.wristband.bean.config.SedentaryConfig;
import com.garmetor.wristband.bean.config.TurnWristLightingConfig;

import java.util.Date;
import java.util.List;

/**
 * What the connected band does: commands (false when not connected or not sent), real-time data,
 * sync and unbind. Results come through PerformerListener.
 */
public interface IDevicePerformer {
    boolean cmd_exitSleepMonitor();

    boolean cmd_findWristband();

    boolean cmd_requestAlarmList();

    boolean cmd_requestBattery();

    boolean cmd_requestEnterOTA();

    boolean cmd_requestNotificationConfig();

    boolean cmd_requestWristbandConfig();

    boolean cmd_requestWristbandVersion();

    boolean cmd_sendWristbandNotification(WristbandNotification notification);

    boolean cmd_setAlarmList(List<WristbandAlarm> list);

    boolean cmd_setBloodPressureConfig(BloodPressureConfig config);

    boolean cmd_setCameraStatus(boolean status);

    boolean cmd_setDrinkWaterConfig(DrinkWaterConfig config);

    boolean cmd_setFunctionConfig(FunctionConfig config);

    boolean cmd_setHealthyConfig(HealthyConfig config);

    boolean cmd_setLanguage(byte lang);

    boolean cmd_setNotificationConfig(NotificationConfig config);

    boolean cmd_setPageConfig(PageConfig config);

    boolean cmd_setSedentaryConfig(SedentaryConfig config);

    boolean cmd_setTurnWristLightingConfig(TurnWristLightingConfig config);

    boolean cmd_setUserInfo(boolean male, Date birthday, int height, int weight);

    boolean cmd_setWearWay(boolean leftHand);

    boolean cmd_setWeather(int min, int max, String city);

    /**
     * @param type 0 sport, 1 heart rate, 2 sleep, 3 blood oxygen, 4 stress
     */
    boolean openHealthyRealTimeData(int type);

    boolean closeHealthyRealTimeData(int type);

    boolean openGSensor();

    boolean closeGSensor();

    boolean syncData();

    boolean userUnBind();

    void addPerformerListener(PerformerListener listener);

    void removePerformerListener(PerformerListener listener);
}
