/*
 * Sends a given date, time, timezone and DST flag to the device in one packet, and reports whether
 * a TIMEOK reply came back. It keeps BaseAction's single pass, so the result reflects only the
 * packets queued when run first wakes.
 */
package com.zalvelio.sportwatch.ble.action.timesync;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleShorts;
import com.zalvelio.sportwatch.ble.util.ByteUtils2;

public final class SetDeviceTimeAction extends BaseAction<Boolean> {

	private short timezone;
	private short year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int second;
	private boolean autoSync;
	private boolean timeSyncOk = false;
	private int writeIndex = 0;
	private boolean dst = false;
	
	private SetDeviceTimeAction() {
	}
	
	public static SetDeviceTimeAction create(short year, int month, int day, 
			int hour, int minute, int second, short timezone, boolean dst, boolean autoSync) {
		SetDeviceTimeAction action = new SetDeviceTimeAction();
		action.timezone = timezone;
		action.year = year;
		action.month = month;
		action.day = day;
		action.hour = hour;
		action.minute = minute;
		action.second = second;
		action.dst = dst;
		action.autoSync = autoSync;
		return action;
	}
	
	/**
	 * Writes the low 8 bits of b at writeIndex and advances it.
	 */
	private void writeByte(byte[] value, int b) {
		value[writeIndex] = (byte) ((byte) b & 0xff);
		writeIndex++;
	}

	@Override
	public void fillRequest(byte[] value) {
		// The packet layout is TIME at 0-3, year at 4-5, then month, day, hour, minute and second
		// at 6-10. DST follows at 11, timezone at 12-13 and E at 14, then hour, minute and second
		// again at 15-17 and C or E at 18. Byte 19 stays zero.
		for (int i = 0; i < 4; i++) {
			value[i] = (byte)"TIME".charAt(i);
		}
		writeIndex = 4;
		ByteUtils2.putShort(value, year, writeIndex);
		writeIndex += 2;
		writeByte(value, month);
		writeByte(value, day);
		writeByte(value, hour);
		writeByte(value, minute);
		writeByte(value, second);
		value[writeIndex] = (byte) ((byte) (dst ? 1 : 0) & 0xff);
		writeIndex += 1;
		BleShorts.writeShort(value, timezone, writeIndex);
		writeIndex += 2;
		value[writeIndex] = (byte)'E';
		writeIndex += 1;
		
		writeByte(value, hour);
		writeByte(value, minute);
		writeByte(value, second);
		if (autoSync) {
			value[writeIndex] = 'C';
		} else {
			value[writeIndex] = (byte)'E';
		}
	}

	@Override
	public void parseResponse(byte[] value) {
		// timeSyncOk only ever turns true; any other reply leaves it unchanged.
		String data = ByteUtils2.readString(value, 6);
		if (data.equals("TIMEOK")) {
			timeSyncOk = true;
		}
	}

	@Override
	protected void deliverResult() {
		notifySuccess(timeSyncOk);
	}

	@Override
	public boolean isValidResponse(byte[] value) {
		String data = ByteUtils2.readString(value, 6);
		return data.equals("TIMEOK");
	}
}
