package cc.norvaria.sdk.ble.manger;

import android.os.Message;

import cc.norvaria.sdk.ble.utils.DeviceInfo;

/**
 * GattNorvaRia 的结果回调
 */
interface GattCallBack {
    void reSetTimeStamp(byte[] data);

    void reCoreModle(byte[] data);

    void reGarmentState(byte[] data);

    void handleMessage(Message message);

    void reBodyData(byte[] data);

    void reConnectSucceed(DeviceInfo deviceInfo);

    void reBondSucceed(DeviceInfo deviceInfo);

    void reS02Test(short garmentPos, byte[] data);

    void reDisconnect();

    void handleLogData(byte[] data);
}
