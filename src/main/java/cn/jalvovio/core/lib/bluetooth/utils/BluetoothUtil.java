package cn.jalvovio.core.lib.bluetooth.utils;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import cn.jalvovio.core.lib.bluetooth.log.BleLog;

/**
 * 蓝牙工具：打印设备的服务和特征值。
 */
public class BluetoothUtil {
    private static final String TAG = "BluetoothUtil";

    public static void printServices(BluetoothGatt gatt) {
        if (gatt == null) {
            return;
        }
        for (BluetoothGattService service : gatt.getServices()) {
            BleLog.i(TAG, "service: " + service.getUuid());
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                BleLog.i(TAG, "  characteristic: " + characteristic.getUuid() + " properties " + characteristic.getProperties());
            }
        }
    }
}
