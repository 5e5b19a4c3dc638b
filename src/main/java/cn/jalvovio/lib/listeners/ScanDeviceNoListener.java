package cn.jalvovio.lib.listeners;

/**
 * @Description: WiFi 设备配网后获取设备号回调
 */
public interface ScanDeviceNoListener {

    void onScanResult(String deviceNo);

    void onError(int code, String msg);

}
