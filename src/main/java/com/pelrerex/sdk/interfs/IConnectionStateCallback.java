package com.pelrerex.sdk.interfs;

import com.pelrerex.sdk.manager.CONNECTION_STATE;

public interface IConnectionStateCallback {
	void onStateChanged(IDeviceManager deviceManager, CONNECTION_STATE state);
}
