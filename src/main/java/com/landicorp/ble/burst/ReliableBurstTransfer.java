/*
 * Keeps a credit-based flow control window and the usable payload size for writes over one
 * Bluetooth LE characteristic. enableNotification binds the GATT connection and characteristic,
 * then sendPatchStart and sendPatchData write one-byte commands to it. onReceive parses
 * notification bytes that reset or grow the credit and set the payload size. writeData spends one
 * credit per write and hasCredit says whether another is allowed, and every instance method holds
 * the same lock object.
 */
package com.landicorp.ble.burst;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.util.Log;

import com.landicorp.robert.comm.setting.BleCommParam;

import java.lang.ref.WeakReference;
import java.util.UUID;

public class ReliableBurstTransfer {
    protected static final UUID CLIENT_CHARACTERISTIC_CONFIG = toUuid("2902");
    /**
     * Writes still allowed: raised by each 0x24 grant, lowered by one per writeData, and zeroed by
     * a 0x03 notification.
     */
    private volatile int credit;
    private BluetoothGatt gatt = null;
    private BluetoothGattCharacteristic characteristic = null;
    private BluetoothGattDescriptor descriptor = null;
    private WeakReference<Object> dataReceiverRef = new WeakReference(null);
    private Object lock;
    private volatile int mtu;
    private volatile int pendingCredit;

    public ReliableBurstTransfer() {
        this.mtu = 20;
        this.credit = 0;
        this.pendingCredit = 0;
        this.lock = new Object();
    }

    public int getMtu() {
        synchronized (this.lock) {
            return this.mtu;
        }
    }

    public boolean writeData(byte[] data, BluetoothGattCharacteristic _ch) {
        synchronized (this.lock) {
            if (this.gatt != null) {
                // Credit is spent before the write is tried and stays spent if writeCharacteristic
                // returns false; it can go below zero, which hasCredit reports as no credit.
                this.credit--;
                Log.w("ReliableBurstData", "after write credit = " + this.credit);
                _ch.setValue(data);
                return this.gatt.writeCharacteristic(_ch);
            }
            return false;
        }
    }

    public boolean hasCredit() {
        synchronized (this.lock) {
            if (this.credit > 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Reads data[start, start+length) and returns -1 for null, -2 if the slice overruns the array,
     * -3 if it is too short, 0x03 after a reset, 0x04 after a grant, and 0 for anything else.
     */
    public int onReceive(byte[] data, int start, int length, BleCommParam bleCommParam) {
        synchronized (this.lock) {
            if (data == null) {
                return -1;
            } else if (start + length > data.length) {
                return -2;
            } else if (length < 2) {
                return -3;
            } else if (data[start + 0] == (byte) 0) {
                int newMtu;
                if (data[start + 1] == (byte) 3) {
                    Log.d("ReliableBurstData", "Recv 0x03");
                    this.credit = 0;
                    this.mtu = 20;
                    return 0x03;
                } else if (data[start + 1] != (byte) 36) {
                    return 0;
                } else {
                    Log.d("ReliableBurstData", "Recv 0x24");
                    // A grant needs five bytes: 0x00, 0x24, a big-endian 16-bit MTU and one credit
                    // byte.
                    if (length < 5) {
                        return -3;
                    }
                    // The masks undo byte sign extension: bytes 0x00 0xF7 give 247, the three-byte
                    // ATT header leaves 244, and any raw value under 23 is clamped to 20 below.
                    newMtu = (((data[start + 2] << 8) & 0x0000FF00) | ((data[start + 3]) & 0x000000FF)) & 0x0000FFFF;
                    newMtu -= 3;
                    if (newMtu < 20) {
                        this.mtu = 20;  //保证最小是20
                    } else if (bleCommParam != null) {
                        this.mtu = bleCommParam.XCP_getMtu();
                        if (this.mtu == 0) {
                            this.mtu = newMtu;
                        }
                    } else {
                        this.mtu = newMtu;
                    }
                    // The byte is read as 0..255, so 0xFF adds 255, and each grant adds to any
                    // unspent credit.
                    int add = data[start + 4] & 255;
                    this.pendingCredit = add;
                    this.credit += add;
                    Log.e("ReliableBurstData", " credit = " + this.credit + "| add = " + add + " | mtu = " + this.mtu);
                    return 0x04;
                }
            } else {
                return 0;
            }
        }
    }

    // Expands a 16-bit UUID into the Bluetooth base UUID
    protected static UUID toUuid(String uuid) {
        if (uuid.matches(".{4}")) {
            return UUID.fromString("0000" + uuid + "-0000-1000-8000-00805f9b34fb");
        }
        return null;
    }

    /**
     * Must run before sendPatchStart or sendPatchData, which use the gatt and characteristic
     * stored here. Returns false when the descriptor is missing or either enabling step is
     * refused.
     */
    public boolean enableNotification(BluetoothGatt _gatt, BluetoothGattCharacteristic _ch) {
        synchronized (this.lock) {
            this.gatt = _gatt;
            this.characteristic = _ch;
            // 2 is WRITE_TYPE_DEFAULT, so writes request a response.
            _ch.setWriteType(2);
            this.descriptor = _ch.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            if (this.descriptor == null) {
                Log.e("ReliableBurstData", "getDescriptor failure...");
                return false;
            } else if (_gatt.setCharacteristicNotification(_ch, true)) {
                this.descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                if (_gatt.writeDescriptor(this.descriptor)) {
                    return true;
                }
                Log.e("ReliableBurstData", "setCharacteristicNotification failure...");
                return false;
            } else {
                Log.e("ReliableBurstData", "setCharacteristicNotification failure...");
                return false;
            }
        }
    }

    public boolean sendPatchStart() {
        synchronized (this.lock) {

            byte bPathData[] = { 0x03 };

            this.characteristic.setValue(bPathData);
            Log.d("ReliableBurstData", " ready to writeCharacteristic for airpatch 0x03");

            if (this.gatt.writeCharacteristic(this.characteristic) == false) {
                Log.e("ReliableBurstData", " writeCharacteristic airpatch 0x03 failure.");
                return false;
            } else {
                Log.e("ReliableBurstData", " writeCharacteristic airpatch 0x03.");
                return true;
            }
        }
    }

    public boolean sendPatchData() {
        synchronized (this.lock) {
            
            byte bPathData[] = { 0x24 };

            this.characteristic.setValue(bPathData);

            Log.d("ReliableBurstData", " ready to writeCharacteristic for airpatch 0x24");

            if (this.gatt.writeCharacteristic(this.characteristic) == false) {
                Log.e("ReliableBurstData", " writeCharacteristic for airpatch 0x24 failure.");
                return false;
            } else {
                Log.e("ReliableBurstData", " writeCharacteristic for airpatch 0x24");
                return true;
            }
        }
    }
}
