package cn.lorrovel.bluetoothle.scanner;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import cn.lorrovel.bluetoothle.BluetoothLeApp;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bluetooth le device scanner.
 */
public class DeviceScanner {
    private static final int DEFAULT_SCAN_PERIOD = 10 * 1000;

    private static final String TAG = "BLE Scanner";

    private static final int MSG_STOP_SCAN = 0x01;
    private static final int MSG_SCAN_RESULT = 0x02;

    private int scanPeriod = DEFAULT_SCAN_PERIOD;

    volatile boolean scanning = false;

    final BluetoothCrashResolver crashResolver;

    final ScanHandler handler;

    private ScannerListener listener;
    /**
     * Keyed by the listener itself, so adding the same listener again replaces its filter instead
     * of adding a second entry.
     */
    private final ConcurrentHashMap listenerWrappers = new ConcurrentHashMap();

    private BluetoothAdapter.LeScanCallback scanCallback = new DeviceScanCallback(this);

    private DeviceScanner(BluetoothCrashResolver bluetoothCrashResolver) {
        this.crashResolver = bluetoothCrashResolver;
        this.handler = new ScanHandler(this, Looper.getMainLooper());
    }

    /**
     * A listener passed to start(ScannerListener) takes the place of the registered wrappers; it
     * is cleared before onStop so it gets the stop only once.
     */
    private void notifyStop() {
        ScannerListener tListeners = this.listener;
        if (tListeners != null) {
            this.listener = null;
            tListeners.onStop();
        } else {
            for (ListenerWrapper listenerWrapper : (Collection<ListenerWrapper>) listenerWrappers.values()) {
                listenerWrapper.notifyStop();
            }
        }
    }

    /**
     * Runs on the main looper through ScanHandler. While a one-shot listener is set, registered
     * wrappers receive nothing and their filters are not applied.
     */
    final void dispatchScanResult(ScanDeviceWrapper scanDeviceWrapper) {
        ScannerListener listener = this.listener;
        if (listener != null) {
            listener.onScan(scanDeviceWrapper);
        } else {
            for (ListenerWrapper listenerWrapper : (Collection<ListenerWrapper>) listenerWrappers.values()) {
                listenerWrapper.notifyScan(scanDeviceWrapper);
            }
        }
    }

    /**
     * Get an inited instance of DeviceScanner.
     *
     * @param context Context
     * @return instance
     */
    public static DeviceScanner newInstance(Context context) {
        BluetoothCrashResolver bluetoothCrashResolver = new BluetoothCrashResolver(context);
        DeviceScanner deviceScanner = new DeviceScanner(bluetoothCrashResolver);
        // The resolver is started only after the scanner is built, so it always has a fully built
        // scanner.
        bluetoothCrashResolver.start();
        return deviceScanner;
    }

    /**
     * Add a scan listener for this scanner.
     *
     * @param listener An implementation of {@link ScannerListener}
     * @param filter   Device filter to filter scan result
     */
    public void addScannerListener(ScannerListener listener, DeviceFilter filter) {
        // A null key would make ConcurrentHashMap throw anyway; failing here gives a clearer
        // message.
        if (listener == null) throw new NullPointerException("ScannerListener is null.");
        listenerWrappers.put(listener, new ListenerWrapper(listener, filter));
    }

    /**
     * Check if scan is active.
     *
     * @return scan active or not.
     */
    public boolean isScanning() {
        return scanning;
    }

    /**
     * Remove a scan listener.
     *
     * @param scannerListener An implementation of {@link ScannerListener}
     */
    public void removeScannerListener(ScannerListener scannerListener) {
        listenerWrappers.remove(scannerListener);
    }

    /**
     * Set the scan period,this scanner will stop scan after this time.
     *
     * @param scanPeriod Scan period
     */
    public void setScanPeriods(int scanPeriod) {
        this.scanPeriod = scanPeriod;
    }

    /**
     * Start the scan.The scan stops after the scan period or when {@link #stop} is called.
     *
     * @return Scan started or not.
     */
    public boolean start() {
        if (!BluetoothLeApp.isBluetoothOn()) {
            return false;
        }

        if (scanning) {
            if (BluetoothLeApp.isDebugEnable())
                Log.i(TAG, "Scanning already started");
            return true;
        }

        // Crash resolver
        if (crashResolver != null && crashResolver.isRecoveryInProgress()) {
            if (BluetoothLeApp.isDebugEnable())
                Log.i(TAG, "Skipping scan because crash recovery is in progress.");
        } else {

            // Start scanning
            BluetoothAdapter bluetoothAdapter = BluetoothLeApp.getBluetoothAdapter();
            if (bluetoothAdapter != null) {
                try {
                    // If startLeScan throws, scanning keeps its previous value, which is false
                    // here, so this takes the restart path below.
                    scanning = bluetoothAdapter.startLeScan(scanCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (scanning) {
                    // Schedules the automatic stop; stop() removes it so an early stop leaves no
                    // pending timeout behind.
                    handler.sendEmptyMessageDelayed(MSG_STOP_SCAN, scanPeriod);
                } else {
                    if (BluetoothLeApp.isDebugEnable())
                        Log.e(TAG, "Scan start failed,now restart bluetooth!!!");
                    // Runs only when the adapter exists but refused the scan. A missing adapter
                    // just returns false.
                    BluetoothLeApp.restartBluetooth();
                }
            }
        }

        // Also false when crash recovery is in progress, since no scan was attempted.
        return scanning;
    }

    /**
     * Start the scan,a listener will be registered by this method.
     * The scan stops after the scan period or when {@link #stop} is called.
     *
     * @param listener The implementation of {@link ScannerListener}
     * @return Scan started or not.
     */
    public boolean start(ScannerListener listener) {
        // Set before start() so results arriving right after the scan begins already reach this
        // listener. If start() returns true because a scan was already running, that scan's
        // results now go here too.
        this.listener = listener;
        boolean success = start();

        if (!success) {
            this.listener = null;
        }

        return success;
    }

    /**
     * Stop the scan.
     */
    public void stop() {
        // Makes repeated or late stops harmless, for example a timeout message handled after a
        // manual stop.
        if (!scanning) return;

        try {
            BluetoothAdapter bluetoothAdapter = BluetoothLeApp.getBluetoothAdapter();
            if (bluetoothAdapter != null)
                bluetoothAdapter.stopLeScan(scanCallback);
            // Cleared even without an adapter, so the scanner never stays stuck in the scanning
            // state.
            scanning = false;

            handler.removeMessages(MSG_STOP_SCAN);

            notifyStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class ListenerWrapper {
        private ScannerListener listener;
        private DeviceFilter filter;

        public ListenerWrapper(ScannerListener listener, DeviceFilter filter) {
            this.listener = listener;
            this.filter = filter;
        }

        public void notifyScan(ScanDeviceWrapper scanDeviceWrapper) {
            // A null filter accepts every device.
            if (filter == null || filter.accept(scanDeviceWrapper)) {
                listener.onScan(scanDeviceWrapper);
            }
        }

        public void notifyStop() {
            // Called for every registered wrapper, whatever its filter.
            listener.onStop();
        }

    }
}
