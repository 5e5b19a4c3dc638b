// Stand-in for the Biolight "Wearcare" Bluetooth library (no served package): names of GATT types,
// permissions and properties for the log, and hex text of bytes.
package com.example.bluetoothlibrary;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

public class Utils {

    public static String getServiceType(int type) {
        return type == BluetoothGattService.SERVICE_TYPE_PRIMARY ? "SERVICE_TYPE_PRIMARY" : "SERVICE_TYPE_SECONDARY";
    }

    public static String getCharPermission(int permission) {
        return flags(permission, new int[]{BluetoothGattCharacteristic.PERMISSION_READ, BluetoothGattCharacteristic.PERMISSION_WRITE},
                new String[]{"READ", "WRITE"});
    }

    public static String getCharPropertie(int property) {
        return flags(property, new int[]{BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_INDICATE}, new String[]{"READ", "WRITE", "WRITE_NO_RESPONSE", "NOTIFY", "INDICATE"});
    }

    public static String getDescPermission(int permission) {
        return getCharPermission(permission);
    }

    private static String flags(int value, int[] bits, String[] names) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < bits.length; i++) {
            if ((value & bits[i]) != 0) {
                text.append(text.length() == 0 ? "" : "|").append(names[i]);
            }
        }
        return text.toString();
    }

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }
}
