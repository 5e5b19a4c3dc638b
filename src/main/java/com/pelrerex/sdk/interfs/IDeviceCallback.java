package com.pelrerex.sdk.interfs;

import com.pelrerex.sdk.manager.CONNECTION_STATE;

/**
 * What a link (BLE or socket) hands its manager: received bytes and state changes.
 */
public interface IDeviceCallback {
	void handleData(byte[] data);

	void onStateChanged(IDeviceManager master, CONNECTION_STATE state);

	IDeviceManager getMaster();
}
