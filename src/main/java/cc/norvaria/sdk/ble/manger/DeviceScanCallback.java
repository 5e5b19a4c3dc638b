package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import cc.norvaria.sdk.ble.utils.MyBleDevice;

/**
 * 搜索结果:衣服广播名为 "BodyP" 加 SN;每个地址只记一次
 */
final class DeviceScanCallback implements BluetoothAdapter.LeScanCallback {
    static final String NAME_PREFIX = "BodyP";

    private final BleService service;

    DeviceScanCallback(BleService service) {
        this.service = service;
    }

    /**
     * 广播名中的 SN,不是衣服时为 null
     */
    static String snOf(BluetoothDevice device) {
        String name = device.getName();
        if (name == null || !name.startsWith(NAME_PREFIX)) {
            return null;
        }
        return name.substring(NAME_PREFIX.length());
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String sn = snOf(device);
        if (sn == null) {
            return;
        }
        synchronized (service) {
            if (service.scannedDevices.contains(device.getAddress())) {
                return;
            }
            service.scannedDevices.add(device.getAddress());
            service.foundDevices.add(new MyBleDevice(device.getName(), device.getAddress(), sn));
        }
    }
}
