package cc.norvaria.sdk.ble.manger;

import android.os.Message;

import cc.norvaria.sdk.ble.utils.DeviceInfo;

/**
 * App 端监听器:BleService 的消息和解析后的数据
 */
public interface BleConnectionInterface {
    void bleDispatchMessage(Message message);

    /**
     * @param requestCode 3 心率, 4 呼吸率
     */
    void bleDataCallBack(int requestCode, int resultCode);

    void bleHeartDataError();

    void blePowerLevel(byte level);

    void bleReConnectDevice(DeviceInfo deviceInfo);

    void bleDeviceDisconnect();

    void bleCoreModule(byte isMove);
}
