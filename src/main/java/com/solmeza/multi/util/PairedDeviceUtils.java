/*
 * Looks up and removes the phone's Bluetooth bonds through the default adapter, copying the bonded
 * set into a new list on each request so callers can match or filter it.
 */
package com.solmeza.multi.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PairedDeviceUtils {
    /**
     * 根据mac地址，获取已绑定的设备
     *
     * @param mac 设备mac地址
     * @return 匹配的设备，没有则返回null
     */
    public static BluetoothDevice getPairedDeviceByMacAddress(String mac) {
        List<BluetoothDevice> devices = getAllPairedDevices();
        for (BluetoothDevice bluetoothDevice : devices) {
            // mac must not be null when any device is bonded. The match is exact and
            // case-sensitive against the address string.
            if (mac.equals(bluetoothDevice.getAddress()))
                return bluetoothDevice;
        }

        return null;
    }


    /**
     * 获取绑定状态下，当前手机的所有绑定设备
     */
    public static List<BluetoothDevice> getAllPairedDevices() {
        // Reads a fresh snapshot of the bonds on every call; nothing is cached.
        Set<BluetoothDevice> devices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        List<BluetoothDevice> devList = new ArrayList<BluetoothDevice>(devices);
        return devList;
    }


    public static List<BluetoothDevice> getSelfPairedDevices() {
        List<BluetoothDevice> ourDevice = new ArrayList<BluetoothDevice>();

        List<BluetoothDevice> devList = getAllPairedDevices();
        for (BluetoothDevice device : devList) {

            // The empty check skips devices with no name. The prefixes are matched
            // case-sensitively.
            if (!TextUtils.isEmpty(device.getName()) && (device.getName().startsWith("ID")
                    || device.getName().startsWith("Po"))) {
                ourDevice.add(device);
            }
        }

        return ourDevice;

    }


    /**
     * Unbonds every bonded device that has a name, not only the ones getSelfPairedDevices would
     * return.
     */
    public static void removeAllPairedDevices(){
        List<BluetoothDevice> devList = PairedDeviceUtils.getAllPairedDevices();

        for (BluetoothDevice device : devList) {
            if (!TextUtils.isEmpty(device.getName())) {
                PairedDeviceUtils.removeBondState(device);
            }
        }
    }

    public static void removeBondState(BluetoothDevice device) {

        try {
            Class<?> clsClass = device.getClass();
            // removeBond is found and called by reflection. Any failure, including the method not
            // being found, is printed and swallowed, so the caller can't tell whether the bond was
            // removed.
            Method remBond = clsClass.getMethod("removeBond");
            remBond.invoke(device);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
