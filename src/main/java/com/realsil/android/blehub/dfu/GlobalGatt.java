package com.realsil.android.blehub.dfu;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Process-wide register of the OTA engine's GATT links, so that closeAll can end them.
 */
public class GlobalGatt {
    private static volatile GlobalGatt instance;

    private final Context context;
    private final Set<BluetoothGatt> gatts = new CopyOnWriteArraySet<>();

    private GlobalGatt(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void initial(Context context) {
        if (instance == null) {
            instance = new GlobalGatt(context);
        }
    }

    public static GlobalGatt getInstance() {
        return instance;
    }

    /**
     * @return false when the phone has no Bluetooth
     */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null && manager.getAdapter() != null;
    }

    void add(BluetoothGatt gatt) {
        gatts.add(gatt);
    }

    void remove(BluetoothGatt gatt) {
        gatts.remove(gatt);
    }

    public void closeAll() {
        for (BluetoothGatt gatt : gatts) {
            gatt.disconnect();
            gatt.close();
        }
        gatts.clear();
    }
}
