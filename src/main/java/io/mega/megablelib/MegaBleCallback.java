package io.mega.megablelib;

import io.mega.megablelib.model.MegaBleDevice;
import io.mega.megablelib.model.MegaBleLive;

/**
 * What the ring client reports to the app, in the order a session goes: connection, start (both
 * pipes open), bind (token or knock), device info, user info, idle, then live data and syncs.
 */
public abstract class MegaBleCallback {

    public abstract void onConnectionStateChange(boolean success, MegaBleDevice device);

    public abstract void onError(int error);

    public abstract void onStart();

    public abstract void onDeviceInfoReceived(MegaBleDevice device);

    public abstract void onSetUserInfo();

    public abstract void onIdle();

    public abstract void onLiveDataReceived(MegaBleLive live);

    public abstract void onKnockDevice();

    public abstract void onTokenReceived(String token);

    public abstract void onRssiReceived(int rssi);

    public abstract void onSyncingDataProgress(int progress);

    public abstract void onSyncMonitorDataComplete(byte[] bytes);

    public abstract void onDailyDataComplete(byte[] bytes);

    public abstract void onOperationStatus(int status);

    public abstract void onReadyToDfu();

    public abstract void onBatteryChanged(int charging, int battery);
}
