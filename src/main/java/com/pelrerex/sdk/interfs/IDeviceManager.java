package com.pelrerex.sdk.interfs;

import com.pelrerex.sdk.manager.CONNECTION_STATE;

public interface IDeviceManager {
	boolean isConnected();

	CONNECTION_STATE getConnectionState();

	void disconnect();

	void release();

	void getDeviceVersion(int timeout);
}
