package cn.lorrovel.bluetoothle.connector;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * Makes the connector for a device, and remembers the address last asked for.
 */
class DeviceConnectorFactory {
    private static volatile String cachedAddress;

    static DeviceConnector create(Context context, BluetoothDevice device) {
        return new DeviceConnector(context, device);
    }

    static void cacheAddress(String address) {
        cachedAddress = address;
    }

}
