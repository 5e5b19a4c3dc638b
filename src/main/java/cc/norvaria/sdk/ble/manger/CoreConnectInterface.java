package cc.norvaria.sdk.ble.manger;

import android.os.Message;

import cc.norvaria.sdk.ble.utils.DeviceInfo;

/**
 * 核心设备连接的回调,由 BleService 实现并转发给 App
 */
public interface CoreConnectInterface {
    void onBondSucceed(DeviceInfo deviceInfo);

    void onConnectSucceed(DeviceInfo deviceInfo);

    void reDisconnect();

    void reCoreModle(byte[] bodyModle);

    void reSetTimeStamp(byte[] data);

    void handleLogData(byte[] data);

    void reGarmentState(byte[] garmentStateValue);

    void handleMessage(Message msg);

    void reBodyData(byte[] data);

    void reS02Test(short garmentPos, byte[] data);
}
