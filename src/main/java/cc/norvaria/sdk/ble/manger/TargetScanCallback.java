package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * 自动重连的搜索结果:SN 与 service.deviceSn 相同的衣服成为 targetDevice,由 StopScanTask 连接
 */
final class TargetScanCallback implements BluetoothAdapter.LeScanCallback {
    private final BleService service;

    TargetScanCallback(BleService service) {
        this.service = service;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String sn = DeviceScanCallback.snOf(device);
        if (sn != null && sn.equals(service.deviceSn)) {
            service.targetDevice = device;
        }
    }
}
