// Stand-in for the Mio band SDK (no served package): the bike-sensor events.
package com.mioglobal.android.ble.sdk;

public interface MioBikeSensorCallBack {
    void onBikeSensorScan(int arg0, int arg1, short arg2, short arg3);

    void onBikeSensorSetting(short arg0);

    void onBikeSensorGetting(MioBikeSensorSetting bikeSensorSetting);

    void onNotificationSensorData(short arg0, int arg1, int arg2);

    void onNotificationBikeSpeed(float arg0, float arg1);

    void onNotificationBikeCadence(int arg0);

    void onVeloWorkModeSet(short arg0);

    void onVeloWorkModeGet(MioBikeSensorInterface.VeloAppType veolappType, MioBikeSensorInterface.BikeNum bikeNumum,
            MioUserSetting.VeloMemoryState memortstate, short wookmodel);
}
