/*
 * Ends the search started by MSG_SEARCH_DEVICE and reports to the app as RE_SCAN_DEVICE. It sends
 * arg1 0 with the foundDevices list as obj when at least one device was found, and arg1 2 with no
 * obj otherwise.
 */
package cc.norvaria.sdk.ble.manger;

import android.os.Message;

/**
 * 扫描超时任务
 */
final class ScanTimeoutTask implements Runnable {
    private BleService service;

    ScanTimeoutTask(BleService bleService) {
        this.service = bleService;
    }

    @Override
    public final void run() {
        // Stops the search callback only; the auto-reconnect scan uses targetScanCallback and is
        // unaffected.
        service.bluetoothAdapter.stopLeScan(service.scanCallback);

        Message msg;
        if (service.foundDevices != null && service.foundDevices.size() > 0) {
            msg = Message.obtain(null, BleService.RE_SCAN_DEVICE);
            msg.arg1 = 0;
            // The list reference itself is sent; the next search assigns a new list instead of
            // clearing this one.
            msg.obj = service.foundDevices;
        } else {
            // 扫描结束
            msg = Message.obtain(null, BleService.RE_SCAN_DEVICE);
            msg.arg1 = 2;
        }
        try {
            service.replyMessenger.send(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
