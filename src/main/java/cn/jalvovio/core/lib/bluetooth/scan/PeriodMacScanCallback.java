package cn.jalvovio.core.lib.bluetooth.scan;

import android.bluetooth.BluetoothDevice;

/**
 * 按 mac 地址扫描：只把地址相同（不分大小写）的设备交给 onDeviceFound，每次扫描只交一次。
 */
public abstract class PeriodMacScanCallback extends PeriodScanCallback {
    private String mac;
    private boolean found;

    public PeriodMacScanCallback(String mac, long timeoutMillis) {
        super(timeoutMillis);
        this.mac = mac;
    }

    public abstract void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord);

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (found || device == null || mac == null || !mac.equalsIgnoreCase(device.getAddress())) {
            return;
        }
        found = true;
        removeHandlerMsg();
        onDeviceFound(device, rssi, scanRecord);
    }
}
