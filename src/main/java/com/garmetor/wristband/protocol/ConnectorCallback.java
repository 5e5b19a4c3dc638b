package com.garmetor.wristband.protocol;

import com.garmetor.wristband.bean.WristbandAlarm;
import com.garmetor.wristband.bean.WristbandConfig;
import com.garmetor.wristband.bean.WristbandVersion;
import com.garmetor.wristband.bean.config.NotificationConfig;

import java.util.List;

/**
 * What CommandSender reports about the band, after its observers (ProtocolListener) had their
 * say. Called on the transport's threads.
 */
public interface ConnectorCallback {
    /**
     * The link is ready.
     */
    void onReset();

    /**
     * The band's battery (sport info): level and charging state.
     */
    void onProgress(int times, int speed);

    /**
     * Real-time health values.
     */
    void onHealthData(int steps, int calories, int distance, int heartRate, int bloodOxygen);

    void onWristbandConfig(WristbandConfig config);

    void onVersion(WristbandVersion version);

    void onNotificationConfig(NotificationConfig config);

    void onAlarmList(List<WristbandAlarm> list);

    /**
     * A command was sent (or not): its information type.
     */
    void onBleState(boolean opened, int type);

    /**
     * The band's answer to a device request such as entering OTA: success, else its error code.
     */
    void onBleStateChanged(boolean opened, int type);

    /**
     * Bytes that came while the transport passes data through unframed.
     */
    void onRawData(byte[] rawPacket);

    /**
     * The band asks for the phone (its find-phone message on the notification channel).
     */
    void onDeviceReady();

    void onSyncError();
}
