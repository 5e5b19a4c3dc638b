/*
 * Lists eight connection outcomes: four for a first connection (disconnect, success, time-out,
 * failure) and the same four for a reconnect.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

public enum BleResultState {
	BLE_RESULT_STATE_DISCONNECT,
	BLE_RESULT_STATE_CONNECT_SUCCESS,
	BLE_RESULT_STATE_CONNECT_TIME_OUT,
	BLE_RESULT_STATE_CONNECT_FAILED,
	BLE_RESULT_STATE_RECONNECT_DISCONNECT,
	BLE_RESULT_STATE_RECONNECT_CONNECT_SUCCESS,
	BLE_RESULT_STATE_RECONNECT_CONNECT_TIME_OUT,
	BLE_RESULT_STATE_RECONNECT_CONNECT_FAILED;

}
