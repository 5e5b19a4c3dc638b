package com.solmeza.multi.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.solmeza.multi.entity.BleDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Scans for bands that advertise a service; each band found goes to every ScanDeviceListener,
 * and onFinish follows when the scan period ends or the scan is stopped.
 */
public class BleScanTool {
    private static BleScanTool instance;
    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    private boolean mScanning;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<ScanDeviceListener> mListeners = new CopyOnWriteArrayList<>();

    public interface ScanDeviceListener {
        void onFind(BleDevice device);

        void onFinish();
    }

    private BleScanTool() {
    }

    public static synchronized BleScanTool getInstance() {
        if (instance == null) {
            instance = new BleScanTool();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    public boolean isBluetoothOpen() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    public boolean isSupportBLE() {
        return mBluetoothAdapter != null && mContext != null
                && mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isScanning() {
        return mScanning;
    }

    /** Stops a running scan without telling the listeners. */
    public void reset() {
        mHandler.removeCallbacksAndMessages(null);
        if (mScanning) {
            BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(mScanCallback);
            }
            mScanning = false;
        }
    }

    public void scanLeDeviceByService(boolean enable, UUID serviceUuid, long period) {
        if (enable && !isBluetoothOpen()) {
            return;
        }
        BluetoothLeScanner scanner = isBluetoothOpen() ? mBluetoothAdapter.getBluetoothLeScanner() : null;
        if (enable && scanner == null) {
            return;
        }
        if (enable) {
            reset();
            List<ScanFilter> filters = new ArrayList<>();
            filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(serviceUuid)).build());
            ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            mScanning = true;
            scanner.startScan(filters, settings, mScanCallback);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanLeDeviceByService(false, serviceUuid, 0);
                }
            }, period);
        } else if (mScanning) {
            reset();
            for (ScanDeviceListener l : mListeners) {
                l.onFinish();
            }
        }
    }

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BleDevice device = new BleDevice(result.getDevice().getName(), result.getDevice().getAddress(), result.getRssi());
            for (ScanDeviceListener l : mListeners) {
                l.onFind(device);
            }
        }
    };

    public void addScanDeviceListener(ScanDeviceListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeScanDeviceListener(ScanDeviceListener listener) {
        mListeners.remove(listener);
    }

    public void clearScanDeviceListener() {
        mListeners.clear();
    }
}
