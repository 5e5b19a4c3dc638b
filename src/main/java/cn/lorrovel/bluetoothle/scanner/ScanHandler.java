/*
 * Runs scanner work on the main looper: message 1, which DeviceScanner.start posts after the scan
 * period, stops the scan, and message 2 passes a scanned device to the listeners and then to the
 * crash resolver.
 */
package cn.lorrovel.bluetoothle.scanner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ScanHandler
        extends Handler {
    final DeviceScanner scanner;

    public ScanHandler(DeviceScanner deviceScanner, Looper mainLooper) {
        super(mainLooper);
        this.scanner = deviceScanner;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // Scan period elapsed
            case 1:
                // stop() does nothing if the scan already ended, so a late stop message is
                // harmless.
                scanner.stop();
                break;

            // Scan result delivered
            case 2:
                ScanDeviceWrapper scanDeviceWrapper = (ScanDeviceWrapper) message.obj;
                // A message without a device is dropped.
                if (scanDeviceWrapper != null) {
                    scanner.dispatchScanResult(scanDeviceWrapper);
                    scanner.crashResolver.notifyScannedDevice(scanDeviceWrapper.getDevice(), scanner);
                }
                break;
        }
    }
}
