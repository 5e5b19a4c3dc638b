/*
 * Builds the fixed command frames that BluetoothConnector writes to the device. Every frame starts
 * with 0xCC 0xCC and ends with a checksum byte, and bytes 4 and 5 select the command; replies
 * parsed in recbyte carry the same selector at those positions. Each call returns a new array.
 */
package com.belvetia.open.sdk.bluetooth;

public class ConnectProtocol {
	public static byte[] SyncTime(int year, int month, int day, int hour,
			int minute, int second) {
		byte[] SyncTime = new byte[13];
		SyncTime[0] = (byte) 0xCC; //head
		SyncTime[1] = (byte) 0xCC;
		SyncTime[2] = 2;
		SyncTime[3] = 8;
		SyncTime[4] = 3;
		SyncTime[5] = 2;
		// Only the last two decimal digits of the year fit in the frame.
		SyncTime[6] = (byte) (year % 100);
		SyncTime[7] = (byte) month;

		SyncTime[8] = (byte) day;
		SyncTime[9] = (byte) hour;
		SyncTime[10] = (byte) minute;
		SyncTime[11] = (byte) second;
		// the last byte of each frame is the sum of the bytes after the head
		int sum = 0;
		for (int i = 2; i < 12; i++) {
			// The bytes are summed as signed ints, and the cast below keeps the low 8 bits.
			sum += SyncTime[i];
		}
		SyncTime[12] = (byte) sum;
		return SyncTime;
	}

	public static byte[] GetBattery() {

		byte[] getBattery = new byte[8];
		getBattery[0] = (byte) 0xCC; //head
		getBattery[1] = (byte) 0xCC;
		getBattery[2] = 2;
		getBattery[3] = 3;
		getBattery[4] = 4;
		getBattery[5] = 4;
		getBattery[6] = 0;
		// Same checksum as SyncTime: 2 + 3 + 4 + 4 + 0 = 13.
		getBattery[7] = 13;
		return getBattery;
	}

	public static byte[] GetDeviceId() {
		byte[] getDeviceId = new byte[8];
		getDeviceId[0] = (byte) 0xCC; //head
		getDeviceId[1] = (byte) 0xCC;
		getDeviceId[2] = 2;
		getDeviceId[3] = 3;
		getDeviceId[4] = 4;
		getDeviceId[5] = 3;
		getDeviceId[6] = 0;
		// Differs from GetBattery only at byte 5, so the sum drops to 12.
		getDeviceId[7] = 12;
		return getDeviceId;
	}

	public static byte[] ConnectMsg() {
		byte[] Connect = new byte[8];
		Connect[0] = (byte) 0xCC; //head
		Connect[1] = (byte) 0xCC;
		Connect[2] = 2;
		Connect[3] = 3;
		Connect[4] = 1;
		Connect[5] = 1;
		Connect[6] = 0;
		Connect[7] = 7;
		return Connect;
	}

	public static byte[] StartMeasMsg() {
		byte[] StartMeas = new byte[8];
		StartMeas[0] = (byte) 0xCC;//head
		StartMeas[1] = (byte) 0xCC;
		StartMeas[2] = 2;
		StartMeas[3] = 3;

		StartMeas[4] = 1;
		StartMeas[5] = 2;
		StartMeas[6] = 0;
		StartMeas[7] = 8;
		return StartMeas;
	}

	public static byte[] StopMeasMsg() {
		byte[] StopMeas = new byte[8];
		StopMeas[0] = (byte) 0xCC;
		StopMeas[1] = (byte) 0xCC;
		StopMeas[2] = 2;
		StopMeas[3] = 3;
		StopMeas[4] = 1;
		StopMeas[5] = 3;
		StopMeas[6] = 0;
		StopMeas[7] = 9;
		return StopMeas;
	}

	public static byte[] ShutDown() {
		byte[] Shutdown = new byte[8];
		Shutdown[0] = (byte) 0xCC;
		Shutdown[1] = (byte) 0xCC;
		Shutdown[2] = 2;
		Shutdown[3] = 3;
		Shutdown[4] = 1;
		Shutdown[5] = 4;
		Shutdown[6] = 0;
		Shutdown[7] = 10;
		return Shutdown;
	}
}
