package com.landatia.sdk.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

/**
 * A characteristic of a connected device, as IBle hands it out.
 */
public class BleGattCharacteristic {
	final BluetoothGattCharacteristic characteristic;

	BleGattCharacteristic(BluetoothGattCharacteristic characteristic) {
		this.characteristic = characteristic;
	}

	public UUID getUuid() {
		return characteristic.getUuid();
	}

	public int getProperties() {
		return characteristic.getProperties();
	}

	public boolean setValue(byte[] value) {
		return characteristic.setValue(value);
	}
}
