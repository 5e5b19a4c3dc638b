package com.zalvelio.sportwatch.ble;

import android.app.Application;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnBluetoothDeviceSearchListener;
import com.zalvelio.sportwatch.ble.callback.OnDeviceConnectListener;
import com.zalvelio.sportwatch.ble.util.BleLog2;

/**
 * The SDK's public entry: set up with the Application, search for watches, connect one and hear of its connection
 * state. The data requests are the static calls of BluetoothLERequest.
 */
public final class BLEManager {
    private static BLEManager instance;
    private final BluetoothOptions bluetoothOptions = new BluetoothOptions();

    private BLEManager() {
    }

    public static void initApplication(Application application) {
        BleManager2.initApplication(application);
    }

    public static synchronized BLEManager getInstance() {
        if (instance == null) {
            instance = new BLEManager();
        }
        return instance;
    }

    public void debugMode(boolean debug) {
        BleLog2.enabled = debug;
    }

    public BluetoothOptions getBluetoothOptions() {
        return bluetoothOptions;
    }

    public void startSearch(OnBluetoothDeviceSearchListener listener) {
        BleManager2.getInstance().startSearch(listener);
    }

    public void stopSearch() {
        BleManager2.getInstance().stopScan();
    }

    /**
     * @param notifyGlobal whether the global listeners hear of this connection
     */
    public void connect(BluetoothDeviceSearchResult result, OnDeviceConnectListener listener, boolean notifyGlobal) {
        BleManager2.getInstance().connect(result, listener, notifyGlobal);
    }

    public void disconnect() {
        BleManager2.getInstance().disconnect();
    }

    public void registerGlobalListener(OnDeviceConnectListener listener) {
        BleManager2.getInstance().setConnectListener(listener);
    }

    public void removeGlobalListener(OnDeviceConnectListener listener) {
        BleManager2.getInstance().removeConnectListener(listener);
    }
}
