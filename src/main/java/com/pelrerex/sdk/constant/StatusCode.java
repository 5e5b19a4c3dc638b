/*
 * Integer result codes numbered 0 through 5, one for each outcome: success, failure, timeout,
 * disconnect, Bluetooth not open and parameter error.
 */
package com.pelrerex.sdk.constant;

public class StatusCode {
	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_FAILED = 1;
	public static final int STATUS_TIMEOUT = 2;
	public static final int STATUS_DISCONNECT = 3;
	public static final int STATUS_BLUETOOTH_NOT_OPEN = 4;
	public static final int STATUS_PARAMETER_ERROR = 5;
}
