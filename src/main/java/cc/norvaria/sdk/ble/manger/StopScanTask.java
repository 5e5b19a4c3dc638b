/*
 * Runs on serviceHandler 3 s after ScanThread starts a target scan. It stops that scan and, if the
 * service is still disconnected and a target device has been recorded, reconnects it. It builds
 * DeviceInfo from the stored serial and the device's Bluetooth name, then creates or updates the
 * shared CoreConnectManger and calls reConnect; success arrives as onConnectSucceed.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothDevice;

import cc.norvaria.sdk.ble.utils.DeviceInfo;

/**
 * 停止扫描
 */
final class StopScanTask implements Runnable {

    private BleService service;

    StopScanTask(BleService bleService) {
        this.service = bleService;
    }

    @Override
    public final void run() {
        // The scan is stopped on every run, whatever happens below.
        service.bluetoothAdapter.stopLeScan(service.targetScanCallback);

        // Both fields are read once here, so the checks and DeviceInfo use the same values even if
        // other threads change them.
        final BluetoothDevice bleDevice = service.targetDevice;
        final String deviceSn = service.deviceSn;

        if (!service.connected && bleDevice != null) {

            final DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.sn = deviceSn;
            deviceInfo.bleName = bleDevice.getName();
            // Same serial rule as bonding: a serial not starting with "2" gives no reconnect, and
            // ScanThread simply tries again next cycle.
            if (deviceInfo.sn != null && deviceInfo.sn.startsWith("2")) {
                // s02 Core 设备
                if (service.coreConnectManger == null) {
                    service.coreConnectManger = new CoreConnectManger(service,
                            bleDevice, deviceInfo, service.coreCallback);
                } else {
                    service.coreConnectManger.updateDevice(bleDevice, deviceInfo);
                }
                service.coreConnectManger.reConnect();
            }
        }
    }
}
