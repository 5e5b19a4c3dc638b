/*
 * Acts as the process-wide entry point for the watch link: a lazily built singleton that hands
 * scanning to a BluetoothLESearcher, connections and raw writes to a BleConnection, and queued
 * commands and actions to an ActionQueue and ActionExecutor. initApplication must run first, since
 * getInstance throws without it and the static helpers and main-thread posts use the Application
 * and Handler it stores. Connect results and disconnects are posted to that main-thread Handler
 * rather than run on the caller's thread. destroy releases each part and clears the singleton, so
 * the next getInstance builds a new manager.
 */
package com.zalvelio.sportwatch.ble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

import com.zalvelio.sportwatch.ble.action.BleAction;
import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnBluetoothDeviceSearchListener;
import com.zalvelio.sportwatch.ble.callback.OnDeviceConnectListener;
import com.zalvelio.sportwatch.ble.callback.OnHeartRateListener;
import com.zalvelio.sportwatch.ble.command.BleCommand;
import com.zalvelio.sportwatch.ble.encslib.EncsNotificationManager;
import com.zalvelio.sportwatch.ble.util.BleLog2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BleManager2 {
    private static BleManager2 instance = null;
    private static Application application;
    /**
     * Bound to the main looper in initApplication and null until then, so a post made before that
     * call would fail.
     */
    static Handler mainHandler;
    BleConnection connectionManager = new BleConnection();
    private ActionExecutor actionExecutor = new ActionExecutor();
    private ActionQueue actionQueue = new ActionQueue();
    List<OnHeartRateListener> heartRateListeners = Collections.synchronizedList(new ArrayList());
    /**
     * Created on the first getExecutor call and again whenever the previous pool has been shut
     * down.
     */
    private ExecutorService executor;
    private BluetoothLESearcher searcher = new BluetoothLESearcher();

    /**
     * Options come from the BLEManager singleton; when they are null neither setter is called, so
     * the executor keeps its default options and the searcher keeps its default RSSI threshold.
     */
    private BleManager2() {
        BluetoothOptions bluetoothOptions = BLEManager.getInstance().getBluetoothOptions();
        if (bluetoothOptions != null) {
            if (!(this.actionExecutor == null || bluetoothOptions == null)) {
                this.actionExecutor.setOptions(bluetoothOptions);
            }
            if (!(this.searcher == null || bluetoothOptions == null)) {
                this.searcher.setRssiThreshold(bluetoothOptions.getSignValidValue());
            }
        }
    }

    /**
     * Lazily creates the single instance, and throws a RuntimeException whenever no Application
     * has been stored by initApplication.
     */
    public static synchronized BleManager2 getInstance() {
        BleManager2 bleManager2;
        synchronized (BleManager2.class) {
            if (application == null) {
                throw new RuntimeException("need call initApplication");
            }
            if (instance == null) {
                instance = new BleManager2();
            }
            bleManager2 = instance;
        }
        return bleManager2;
    }

    /**
     * Must run before getInstance and the static Bluetooth checks; calling it again replaces both
     * the stored Application and the main-thread Handler.
     */
    public static void initApplication(Application application2) {
        application = application2;
        mainHandler = new Handler(application.getMainLooper());
    }

    public static Application getApplication() {
        return application;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Asks the package manager for the Bluetooth LE system feature through the Application stored
     * by initApplication.
     */
    public static boolean isBleSupported() {
        return application.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le");
    }

    /**
     * Returns false when the device has no adapter, because getAdapter returned null, or when the
     * adapter is switched off.
     */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = ((BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    protected final boolean enqueueAction(BleCommand bleCommand) {
        return this.actionQueue.add(bleCommand);
    }

    /**
     * The result reaches listeners on the main thread through ConnectNotifyRunnable, not on the
     * calling thread.
     */
    protected final void notifyConnectResult(BluetoothDeviceSearchResult bluetoothDeviceSearchResult, int i) {
        mainHandler.post(new ConnectNotifyRunnable(this, bluetoothDeviceSearchResult, i));
    }

    /**
     * Shorthand for the three-argument connect with notifyGlobal set to false.
     */
    protected final void connect(BluetoothDeviceSearchResult bluetoothDeviceSearchResult, OnDeviceConnectListener onDeviceConnectListener) {
        connect(bluetoothDeviceSearchResult, onDeviceConnectListener, false);
    }

    /**
     * The caller's listener is wrapped in a ConnectListenerWrapper that holds this manager before
     * the connection manager receives it.
     */
    public final void connect(BluetoothDeviceSearchResult bluetoothDeviceSearchResult, OnDeviceConnectListener onDeviceConnectListener, boolean notifyGlobal) {
        this.connectionManager.connect(bluetoothDeviceSearchResult, new ConnectListenerWrapper(this, onDeviceConnectListener), notifyGlobal);
    }

    /**
     * Only logs and registers the listener with the searcher; startScan is the method that calls
     * performSearch.
     */
    public final void startSearch(OnBluetoothDeviceSearchListener onBluetoothDeviceSearchListener) {
        BleLog2.info("startSearch...");
        this.searcher.addSearchListener(onBluetoothDeviceSearchListener);
    }

    public final void setConnectListener(OnDeviceConnectListener onDeviceConnectListener) {
        this.connectionManager.setConnectListener(onDeviceConnectListener);
    }

    /**
     * The contains check keeps a listener from being registered twice when this is called
     * repeatedly.
     */
    protected final void addHeartRateListener(OnHeartRateListener onHeartRateListener) {
        if (!this.heartRateListeners.contains(onHeartRateListener)) {
            this.heartRateListeners.add(onHeartRateListener);
        }
    }

    public final void write(byte[] data) {
        this.connectionManager.write(data);
    }

    protected final <T> boolean executeAction(BleAction<T> bleAction) {
        return this.actionExecutor.execute(bleAction);
    }

    protected final ActionQueue getActionQueue() {
        return this.actionQueue;
    }

    public final void stopSearch(OnBluetoothDeviceSearchListener onBluetoothDeviceSearchListener) {
        this.searcher.removeSearchListener(onBluetoothDeviceSearchListener);
    }

    public final void removeConnectListener(OnDeviceConnectListener onDeviceConnectListener) {
        BleConnection bleConnection = this.connectionManager;
        if (bleConnection != null) {
            bleConnection.removeConnectListener(onDeviceConnectListener);
        }
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    protected final void removeHeartRateListener(OnHeartRateListener onHeartRateListener) {
        if (this.heartRateListeners.contains(onHeartRateListener)) {
            this.heartRateListeners.remove(onHeartRateListener);
        }
    }

    protected final void onDataReceived(byte[] data) {
        this.connectionManager.receive(data);
    }

    /**
     * Synchronized on this manager, so calls to handleData and isConnected never overlap.
     */
    protected final synchronized void handleData(byte[] data) {
        this.actionExecutor.handleData(data);
    }

    /**
     * Rebuilds the cached pool after any shutdown, including the shutdownNow in destroy, so
     * callers get a pool that accepts tasks.
     */
    public final ExecutorService getExecutor() {
        if (this.executor == null || this.executor.isShutdown()) {
            this.executor = Executors.newCachedThreadPool();
        }
        return this.executor;
    }

    /**
     * Releases the notification manager, executor, connection and searcher and nulls the last
     * three, so this object must not be used afterwards: startScan, write, isConnected and the
     * other delegating methods would dereference a null field.
     */
    public final void destroy() {
        EncsNotificationManager.release();
        BleLog2.info("BleManager destory");
        if (this.actionExecutor != null) {
            this.actionExecutor.release();
            this.actionExecutor = null;
        }
        if (this.connectionManager != null) {
            this.connectionManager.release();
            this.connectionManager = null;
        }
        if (this.searcher != null) {
            this.searcher.release();
            this.searcher = null;
        }
        if (this.executor != null) {
            // shutdownNow tries to stop running tasks; the field keeps the dead pool, which
            // getExecutor replaces because isShutdown is then true.
            this.executor.shutdownNow();
        }
        if (mainHandler != null) {
            mainHandler.removeMessages(0);
        }
        // Clearing the singleton makes the next getInstance construct a new manager, while the
        // static Application and Handler are kept.
        instance = null;
    }

    public final void startScan() {
        this.searcher.performSearch();
    }

    public final void stopScan() {
        this.searcher.cancelSearch();
    }

    public final boolean isScanning() {
        return this.searcher.isSearching();
    }

    /**
     * Returns at once; the DisconnectRunnable runs on the main thread about 300 ms later.
     */
    public final void disconnect() {
        BleLog2.debug("ble disconnect");
        mainHandler.postDelayed(new DisconnectRunnable(this), 300);
    }

    public final synchronized boolean isConnected() {
        return this.connectionManager.isConnected();
    }

    public final BluetoothDeviceSearchResult getConnectedDevice() {
        return this.connectionManager.getConnectedDevice();
    }
}
