package com.garmetor.wristband.scanner;

import cn.lorrovel.bluetoothle.scanner.ScannerListener;

/**
 * Scans for bands; results go to the listeners on the main thread.
 */
public interface IDeviceScanner {
    boolean start();

    void stop();

    void setScanPeriods(int scanPeriod);

    void addScannerListener(ScannerListener listener);

    void removeScannerListener(ScannerListener listener);
}
