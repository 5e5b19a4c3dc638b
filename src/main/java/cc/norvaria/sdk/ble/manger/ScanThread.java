/*
 * Background loop that keeps looking for the device with the stored serial while service.running
 * stays true. It idles in 3 s steps while there is no serial, the service is connected or an OTA
 * is running. Otherwise it starts a target LE scan, posts StopScanTask 3 s later on serviceHandler
 * to stop it and attempt a reconnect, and then waits 7 s, so each cycle is 3 s of scanning plus 4
 * s of pause.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothAdapter;
import android.os.SystemClock;

/**
 * 扫描周期线程
 */
final class ScanThread extends Thread {

    private BleService service;

    ScanThread(BleService bleService) {
        this.service = bleService;
    }

    @Override
    public final void run() {
        long sleepDuration;// 若不是搜索时间线程睡眠的时长
        while (service.running) {
            if (service.deviceSn == null || "".equals(service.deviceSn) || service.connected
                    || service.otaInProgress) {
                sleepDuration = 3000;
                SystemClock.sleep(sleepDuration);
                continue;
            }

            sleepDuration = 7000;
            // The serial is copied into a local and checked again because other threads can change
            // it at any time.
            final String deviceSn = service.deviceSn;
            if (deviceSn != null && !"".equals(deviceSn)) {
                final BluetoothAdapter btAdapter = service.bluetoothAdapter;
                // With the adapter off, nothing is scheduled and the loop just waits the 7 s.
                if (btAdapter != null && btAdapter.isEnabled()) {
                    service.serviceHandler.postDelayed(new StopScanTask(service), 3000);
                    btAdapter.startLeScan(service.targetScanCallback);
                }
            }
            SystemClock.sleep(sleepDuration);
        }
    }
}
