/*
 * Reaches two hidden members of BluetoothGatt through reflection: the refresh method and the
 * mClientIf field. Each lookup is cached in a static after it first succeeds. A failed lookup
 * leaves the static null, so the next call looks it up again. Failures are printed and swallowed
 * rather than thrown.
 */
package cn.lorrovel.bluetoothle;

import android.bluetooth.BluetoothGatt;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class BluetoothLeUtil {

    /**
     * Standard Bluetooth descriptor that a client writes to turn notifications or indications on a
     * characteristic on or off.
     */
    public static final UUID CHARACTERISTIC_NOTIFICATION_UUID =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static Method refreshMethod;
    private static Field clientIfField;

    /**
     * Invokes the hidden refresh method of the BluetoothGatt class via reflection
     *
     * @param gatt a valid BluetoothGatt object
     */
    public static void gattRefresh(BluetoothGatt gatt) {
        if (refreshMethod == null) {
            try {
                refreshMethod = BluetoothGatt.class.getDeclaredMethod("refresh");
                refreshMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            // A missing method makes the call a silent no-op instead of a crash.
            if (refreshMethod == null) {
                return;
            }
        }

        try {
            refreshMethod.invoke(gatt);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the hidden mClientIf field of the BluetoothGatt class, or -1 on failure
     */
    public static int getClientIf(BluetoothGatt gatt) {
        if (clientIfField == null) {
            try {
                clientIfField = BluetoothGatt.class.getDeclaredField("mClientIf");
                clientIfField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

            if (clientIfField == null) {
                // -1 is the failure value both when the field cannot be found and when reading it
                // fails, so callers must treat -1 as unknown.
                return -1;
            }
        }

        try {
            return clientIfField.getInt(gatt);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return -1;
    }
}
