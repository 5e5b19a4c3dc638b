package com.telnovan.diebetes;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import com.telnovan.flags.FeatureFlags;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Finds and connects the 糖+ bridge, which reads Bayer and Roche glucose meters: scan blocks until
 * a bridge (advertised name starting with "Tang") is connected and its services are set up by the
 * GATT callback (DiebetesPlusService$4$1), then hands back the DiebetesPlus that reads it.
 */
public class DiebetesPlusService {
    private static final String BRIDGE_NAME = "Tang";
    private static final int SCAN_SECONDS = 20;

    final ExecutorService executor = Executors.newSingleThreadExecutor();
    DiebetesPlus plus;
    final StringBuilder log = new StringBuilder();
    final StringBuilder responseLog = new StringBuilder();
    String deviceName;

    private Context context;
    private BluetoothAdapter adapter;
    private DiebetesPlusService$4 scanCallback;
    private String mac;
    private final AtomicBoolean tryCloseBlueTooth = new AtomicBoolean(false);
    private final List<BluetoothGatt> connections = new ArrayList<BluetoothGatt>();

    public void init(Context context) {
        this.context = context.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
    }

    /**
     * Scans for the bridge, connects it and waits until it is ready.
     */
    public DiebetesPlus scan() throws DiebetesPlusException {
        if (adapter == null || !adapter.isEnabled()) {
            throw new DiebetesPlusException(DiebetesServiceExceptionCode.BLUE_TOOTH_DISCONNECTED, "蓝牙未打开");
        }
        DiebetesPlus found = new DiebetesPlus(this);
        plus = found;
        tryCloseBlueTooth.set(false);
        found.lock.lock();
        try {
            scanCallback = new DiebetesPlusService$4(this);
            adapter.startLeScan(scanCallback);
            long end = System.currentTimeMillis() + SCAN_SECONDS * 1000L;
            while (found.getPreStatus() == null && !tryCloseBlueTooth.get()) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                found.scanReady.await(left, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            found.lock.unlock();
            stopScan();
        }
        if (found.getPreStatus() == null) {
            throw new DiebetesPlusException(DiebetesServiceExceptionCode.READ_ERROR, "未找到糖+设备");
        }
        return found;
    }

    /** Called by the scan callback for each device seen; connects the first bridge. */
    synchronized void onDeviceFound(BluetoothDevice device, DiebetesPlusService$4 callback) {
        String name = device.getName();
        if (callback != scanCallback || name == null || !name.startsWith(BRIDGE_NAME)) {
            return;
        }
        stopScan();
        mac = device.getAddress();
        BluetoothGatt gatt = device.connectGatt(context, false, new DiebetesPlusService$4$1(callback));
        connections.add(gatt);
        plus.setGatt(gatt);
    }

    private synchronized void stopScan() {
        if (scanCallback != null && adapter != null) {
            adapter.stopLeScan(scanCallback);
        }
        scanCallback = null;
    }

    /**
     * Ends a scan in progress. The connection stays with the DiebetesPlus, which its own close
     * ends.
     */
    public void close() {
        tryCloseBlueTooth.set(true);
        stopScan();
        if (plus != null) {
            plus.lock.lock();
            try {
                plus.scanReady.signalAll();
            } finally {
                plus.lock.unlock();
            }
        }
    }

    /** Closes the connections of earlier scans, all but the current one's. */
    public synchronized void closeOldConnectedDevices() {
        BluetoothGatt current = plus == null ? null : plus.getGatt();
        for (BluetoothGatt gatt : new ArrayList<BluetoothGatt>(connections)) {
            if (gatt != current) {
                gatt.close();
                connections.remove(gatt);
            }
        }
    }

    public AtomicBoolean getTryCloseBlueTooth() {
        return tryCloseBlueTooth;
    }

    public String getMac() {
        return mac;
    }

    /** The meter's model as the bridge names it (DEV_BAYER, DEV_ROCHE). */
    public String getModel() {
        return deviceName;
    }

    /** A status with the read progress so far. */
    Status getStatus(DiebetesPlusStatus diebetesPlusStatus) {
        Status status = new Status(diebetesPlusStatus);
        if (plus != null) {
            status.setCurrent(plus.countNum.get());
            status.setTotal(plus.getCount());
        }
        return status;
    }

    void updateStatus(DiebetesPlus diebetesPlus, DiebetesPlusStatus diebetesPlusStatus) {
        updateStatus(diebetesPlus, getStatus(diebetesPlusStatus));
    }

    /**
     * Makes status the current one and tells the listener; the first status after the services
     * are set up ends the scan.
     */
    void updateStatus(DiebetesPlus diebetesPlus, Status status) {
        Status previous = diebetesPlus.getPreStatus();
        diebetesPlus.setPreStatus(status);
        log.append("状态 ").append(status).append("\n");
        Listener listener = diebetesPlus.getListener();
        if (listener != null) {
            try {
                listener.onProgress(previous, status);
            } catch (Exception e) {
                Log.e("onProgress", "糖+回调进度监控函数出现异常", e);
            }
        }
        diebetesPlus.lock.lock();
        try {
            diebetesPlus.scanReady.signalAll();
        } finally {
            diebetesPlus.lock.unlock();
        }
    }

    /** Writes the session's log when logging is on, then starts a new one. */
    public void writeLog() {
        if (FeatureFlags.logEnabled) {
            Log.i("DiebetesPlus", log.toString());
            Log.i("DiebetesPlus", "responses:\n" + responseLog);
        }
        log.setLength(0);
        responseLog.setLength(0);
    }
}
