package com.garmetor.wristband.dfu;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import cn.lorrovel.bluetoothle.BluetoothLeApp;
import cn.lorrovel.bluetoothle.scanner.DeviceScanner;
import cn.lorrovel.bluetoothle.scanner.ScanDeviceWrapper;
import cn.lorrovel.bluetoothle.scanner.ScannerListener;

/**
 * Finds the band in its update mode: a scan of up to 15 s for the device that advertises the OTA
 * name "BeeTgt" or the band's own address. Errors: 49 the scan did not start, 50 not found, 51
 * no scanner.
 */
class DefaultDeviceFinder implements IDfuDeviceFinder {

    private static final String DFU_NAME = "BeeTgt";
    private static final int SCAN_PERIOD = 15 * 1000;

    private IDfuDeviceFinder.Listener listener;
    private String address;
    private BluetoothDevice found;
    private boolean running;

    private final ScannerListener scannerListener = new ScannerListener() {
        @Override
        public void onScan(ScanDeviceWrapper scanDeviceWrapper) {
            BluetoothDevice device = scanDeviceWrapper.getDevice();
            if (running && found == null && (DFU_NAME.equals(device.getName())
                    || device.getAddress().equalsIgnoreCase(address))) {
                found = device;
                BluetoothLeApp.getDeviceScanner().stop();
            }
        }

        @Override
        public void onStop() {
            if (!running) {
                return;
            }
            running = false;
            if (listener == null) {
                return;
            }
            if (found != null) {
                listener.onPrepared(found);
            } else {
                listener.onError(50);
            }
        }
    };

    DefaultDeviceFinder(Context context) {
    }

    @Override
    public void prepare(String dfuDeviceName, String dfuDeviceAddress, String dfuDeviceHardware) {
        DeviceScanner scanner = BluetoothLeApp.getDeviceScanner();
        if (scanner == null) {
            listener.onError(51);
            return;
        }
        address = dfuDeviceAddress;
        found = null;
        running = true;
        scanner.stop();
        scanner.setScanPeriods(SCAN_PERIOD);
        if (!scanner.start(scannerListener)) {
            running = false;
            listener.onError(49);
        }
    }

    @Override
    public void cancel() {
        running = false;
        DeviceScanner scanner = BluetoothLeApp.getDeviceScanner();
        if (scanner != null) {
            scanner.stop();
        }
    }

    @Override
    public void release() {
        cancel();
        listener = null;
    }

    @Override
    public void setListener(IDfuDeviceFinder.Listener listener) {
        this.listener = listener;
    }
}
