package cn.lorrovel.bluetoothle.scanner;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import cn.lorrovel.bluetoothle.BluetoothLeApp;

import java.util.HashSet;
import java.util.Set;

/**
 * Guards against the Bluetooth stack crash that some Android versions hit once too many distinct
 * devices were seen in scans: at that count the scan stops and Bluetooth is restarted, and no scan
 * starts until the restart is over.
 */
class BluetoothCrashResolver {
    private static final String TAG = "BluetoothCrashResolver";
    /**
     * Distinct addresses after which the stack is restarted.
     */
    private static final int MAX_DISTINCT_DEVICES = 1990;

    private final Set<String> distinctDevices = new HashSet<>();
    private boolean started;
    private boolean recovering;

    BluetoothCrashResolver(Context context) {
    }

    void start() {
        started = true;
    }

    boolean isRecoveryInProgress() {
        if (recovering && !BluetoothLeApp.isRestarting()) {
            recovering = false;
        }
        return recovering;
    }

    void notifyScannedDevice(BluetoothDevice device, DeviceScanner scanner) {
        if (!started || device == null) {
            return;
        }
        distinctDevices.add(device.getAddress());
        if (distinctDevices.size() >= MAX_DISTINCT_DEVICES && !recovering) {
            if (BluetoothLeApp.isDebugEnable()) {
                Log.w(TAG, distinctDevices.size() + " devices seen, restarting bluetooth");
            }
            distinctDevices.clear();
            recovering = true;
            scanner.stop();
            BluetoothLeApp.restartBluetooth();
        }
    }
}
