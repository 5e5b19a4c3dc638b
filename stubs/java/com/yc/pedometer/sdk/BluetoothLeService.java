// Stand-in for the UTE band SDK (no served package): the band's GATT connection over Android's
// Bluetooth API. It reports 20 when the band connects, 6 when its services are ready and 19 when the
// link is lost, through the ICallback the app sets.
package com.yc.pedometer.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;

public class BluetoothLeService {
    static final int CONNECTED = 20;
    static final int SERVICES_READY = 6;
    static final int DISCONNECTED = 19;
    private final Context context;
    private volatile ICallback callback;
    private Handler rssiHandler;
    private BluetoothGatt gatt;
    private volatile boolean ready;

    BluetoothLeService(Context context) {
        this.context = context;
    }

    public void setICallback(ICallback callback) {
        this.callback = callback;
    }

    public void setRssiHandler(Handler handler) {
        rssiHandler = handler;
    }

    public void readRssi() {
        BluetoothGatt current = gatt;
        if (current != null) {
            current.readRemoteRssi();
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                result(true, CONNECTED);
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                ready = false;
                result(false, DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            ready = status == BluetoothGatt.GATT_SUCCESS;
            result(ready, SERVICES_READY);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            if (rssiHandler != null) {
                rssiHandler.obtainMessage(0, rssi, status).sendToTarget();
            }
        }
    };

    boolean connect(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        disconnect();
        gatt = adapter.getRemoteDevice(address).connectGatt(context, false, gattCallback);
        return gatt != null;
    }

    void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        if (ready) {
            ready = false;
            result(false, DISCONNECTED);
        }
    }

    boolean isReady() {
        return ready;
    }

    void result(boolean result, int status) {
        ICallback current = callback;
        if (current != null) {
            current.OnResult(result, status);
        }
    }
}
