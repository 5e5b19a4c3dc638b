package com.garmetor.wristband;

import cn.lorrovel.bluetoothle.scanner.DeviceScanner;
import cn.lorrovel.bluetoothle.scanner.ScannerListener;

import com.garmetor.wristband.scanner.IDeviceScanner;

/**
 * The band scanner: the BLE library's scanner. Without Bluetooth LE (no scanner) nothing starts.
 */
class WristbandDeviceScanner implements IDeviceScanner {
    private final DeviceScanner scanner;

    WristbandDeviceScanner(DeviceScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public boolean start() {
        return scanner != null && scanner.start();
    }

    @Override
    public void stop() {
        if (scanner != null) {
            scanner.stop();
        }
    }

    @Override
    public void setScanPeriods(int scanPeriod) {
        if (scanner != null) {
            scanner.setScanPeriods(scanPeriod);
        }
    }

    @Override
    public void addScannerListener(ScannerListener listener) {
        if (scanner != null) {
            scanner.addScannerListener(listener, null);
        }
    }

    @Override
    public void removeScannerListener(ScannerListener listener) {
        if (scanner != null) {
            scanner.removeScannerListener(listener);
        }
    }
}
