/*
 * Sits between the service and the GATT layer for one core device. The service creates it with a
 * device and its info, may swap them through updateDevice, and then calls bond or reConnect.
 * connect creates a GattS02 the first time and afterwards reuses it, handing it the latest device
 * and info. All later commands go through that object, and its events come back through
 * CoreGattCallback, bound to this manager, toward callback. After destory, device is null, so
 * connect and every command do nothing.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import cc.norvaria.sdk.ble.utils.DeviceInfo;

/**
 * Owns at most one GattNorvaRia connection for the current core device and forwards commands to
 * it; every command is ignored while no connection exists.
 */
public class CoreConnectManger {

    /**
     * Passed through to gatt.connect: BOND from bond(), CONNECT from reConnect().
     */
    public enum ConnectType {BOND, CONNECT}

    private Context mContext;
    private BluetoothDevice device;
    private DeviceInfo deviceInfo;
    CoreConnectInterface callback;
    private GattNorvaRia gatt;

    public CoreConnectManger(Context context, BluetoothDevice bluetoothDevice, DeviceInfo info, CoreConnectInterface coreCallback) {

        mContext = context;
        device = bluetoothDevice;
        deviceInfo = info;
        callback = coreCallback;
    }

    /**
     * Failures are swallowed; the caller learns the outcome only through callback events.
     */
    public void bond() {

        try {
            connect(ConnectType.BOND);
        } catch (Exception ex) {

        }
    }

    public void reConnect() {
        try {
            connect(ConnectType.CONNECT);
        } catch (Exception ex) {
        }
    }


    /**
     * For example, the first bond creates a GattS02 and connects with BOND; a later updateDevice
     * plus reConnect reuses it, updates it, then connects with CONNECT.
     */
    private void connect(ConnectType type) {
        if (device != null) {
            if (gatt == null) {
                gatt = new GattS02(mContext, device, deviceInfo, gattCallback);
            } else {
                gatt.updateDevice(device, deviceInfo);
            }
            gatt.connect(type);
        }
    }

    /**
     * Like every command below, it is a no-op until connect has created the connection.
     */
    public void startOta() {
        if (gatt == null) {
            return;
        }
        gatt.startOta();
    }

    public void startDfu(String fileFullname) {
        if (gatt == null) {
            return;
        }
        gatt.startDfu(fileFullname);
    }

    public void setCoreMuscle() {
        if (gatt == null) {
            return;
        }
        gatt.setCoreMuscle();
    }

    public void getMuscleDetails() {
        if (gatt == null) {
            return;
        }
        gatt.getMuscleDetails();
    }


    public void switchDataChannel(final boolean open) {
        if (gatt == null) {
            return;
        }
        gatt.switchDataChannel(open);
    }

    public void switchEcgChannel(final boolean open) {
        if (gatt == null) {
            return;
        }
        gatt.switchEcgChannel(open);
    }

    public void switchMeasureChannel(final boolean open) {
        if (gatt == null) {
            return;
        }
        gatt.switchMeasureChannel(open);
    }

    public void deviceReName(String name) {
        if (gatt == null) {
            return;
        }
        gatt.deviceReName(name);
    }

    public void fetchPowerLevel() {
        if (gatt == null) {
            return;
        }
        gatt.fetchPowerLevel();
    }

    public void fetchCoreMode() {
        if (gatt == null) {
            return;
        }
        gatt.fetchCoreMode();
    }

    public void testWriteCmd(final short type, final byte[] data) {
        if (gatt == null) {
            return;
        }
        gatt.testWriteCmd(type, data);

    }

    public void testReadCmd(final short type) {
        if (gatt == null) {
            return;
        }
        gatt.testReadCmd(type);

    }

    /**
     * Instance initialisers run before the constructor body, so this is set before connect can use
     * it, even though it is declared below.
     */
    private GattCallBack gattCallback = new CoreGattCallback(this);

    public void destory() {
        mContext = null;
        callback = null;
        device = null;
        if (gatt != null) {
            // The connection's thread is closed before the disconnect call.
            gatt.closeThread();
            gatt.disconnect();
        }
        gatt = null;
        deviceInfo = null;
    }

    /**
     * Only stores the values; they reach the connection on the next bond or reConnect.
     */
    public void updateDevice(BluetoothDevice bluetoothDevice, DeviceInfo info) {
        device = bluetoothDevice;
        deviceInfo = info;
    }

}
