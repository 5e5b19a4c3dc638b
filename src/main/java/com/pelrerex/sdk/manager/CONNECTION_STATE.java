package com.pelrerex.sdk.manager;

/**
 * Link state of a device manager, as reported to IConnectionStateCallback and IBaseCallback.
 */
public enum CONNECTION_STATE {
	DISCONNECT, CONNECTING, CONNECTED
}
