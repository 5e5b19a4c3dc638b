package com.landatia.sdk.ble;

import java.util.List;

/**
 * The BLE calls of BleService. Results come back as the broadcasts of
 * BleService.getIntentFilter(), each with the device's ADDRESS.
 */
public interface IBle {
	boolean adapterEnabled();

	boolean startScan();

	void stopScan();

	boolean requestConnect(String address);

	void disconnect(String address);

	List<BleGattService> getServices(String address);

	boolean requestReadCharacteristic(String address, BleGattCharacteristic characteristic);

	boolean requestWriteCharacteristic(String address, BleGattCharacteristic characteristic, String remark);

	boolean requestCharacteristicNotification(String address, BleGattCharacteristic characteristic);
}
