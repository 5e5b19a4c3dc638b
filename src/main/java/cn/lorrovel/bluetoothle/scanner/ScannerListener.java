package cn.lorrovel.bluetoothle.scanner;

/**
 * Scan results and the end of a scan, on the main thread.
 */
public interface ScannerListener {
    void onScan(ScanDeviceWrapper scanDeviceWrapper);

    void onStop();
}
