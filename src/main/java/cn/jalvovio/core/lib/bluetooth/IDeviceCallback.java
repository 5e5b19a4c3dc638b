package cn.jalvovio.core.lib.bluetooth;

/**
 * 设备回调接口：设备处理类通过它把连接状态、设备消息和解析后的数据交给 BleManager。
 */
public interface IDeviceCallback {

    void connectStateCallback(boolean isConnected);

    void deviceMsgCallBack(int type, Object objValue);

    void onParseCallback(int type, String parseJsonMsg, boolean isSuccess);

    void bluetoothStateCallback(boolean isOpen);
}
