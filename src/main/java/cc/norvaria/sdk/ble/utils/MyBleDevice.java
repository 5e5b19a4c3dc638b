package cc.norvaria.sdk.ble.utils;

/**
 * 搜索到的设备
 */
public class MyBleDevice {
    private final String deviceName;
    private final String macAddress;
    private final String deviceSn;

    public MyBleDevice(String deviceName, String macAddress, String deviceSn) {
        this.deviceName = deviceName;
        this.macAddress = macAddress;
        this.deviceSn = deviceSn;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getDeviceSn() {
        return deviceSn;
    }
}
