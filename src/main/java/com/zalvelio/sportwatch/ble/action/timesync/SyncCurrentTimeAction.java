/*
 * Sets the device clock to the current local time plus three settings bytes, then reports whether
 * a TIMEOK reply arrived, using BaseAction's single pass.
 */
package com.zalvelio.sportwatch.ble.action.timesync;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleLog2;
import com.zalvelio.sportwatch.ble.util.BleShorts;
import com.zalvelio.sportwatch.ble.util.ByteUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class SyncCurrentTimeAction extends BaseAction<Boolean> {

	private boolean timeSyncOk = false;
	private int writeIndex = 0;
	private boolean dst = false;
	/**
	 * mode, interval and duration go out as single bytes, so only their low 8 bits are sent.
	 */
	private int mode;
	private int interval;
	private int duration;
	
	private SyncCurrentTimeAction() {
	}
	
	public static SyncCurrentTimeAction create(int mode, int interval, int duration) {
		SyncCurrentTimeAction action = new SyncCurrentTimeAction();
		action.mode = mode;
		action.interval = interval;
		action.duration = duration;
		return action;
	}

	@Override
	public void fillRequest(byte[] value) {
		for (int i = 0; i < 4; ++i) {
		    value[i] = (byte) "TIME".charAt(i);
		}
		this.writeIndex = 4;
		// SimpleDateFormat uses the default time zone, so the fourteen digits are local time: four
		// for the year, then five two-digit fields.
		String utcTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
		BleLog2.debug("date :" + utcTime);
		
		short year = Short.parseShort(utcTime.substring(0, 4));
		ByteUtils2.putShort(value, year, writeIndex);
		this.writeIndex += 2;
		
		// Parses month, day, hour, minute and second from the pairs at string offsets 4, 6, 8, 10
		// and 12 into bytes 6-10.
		for (int i = 4; i < utcTime.length(); i += 2) {
			String value2 = utcTime.substring(i, i + 2);
			value[writeIndex] = (byte) ((byte) Integer.parseInt(value2) & 0xff);
			writeIndex += 1;
		}
		value[writeIndex] = (byte) ((byte) (dst ? 1 : 0) & 0xff);
		writeIndex += 1;
		// The timezone from ByteUtils2.getTimezone goes into bytes 12-13, then E goes into byte
		// 14.
		BleShorts.writeShort(value, (short) ByteUtils2.getTimezone(), writeIndex);
		writeIndex += 2;
		value[writeIndex] = (byte)'E';
		writeIndex += 1;
		
		value[writeIndex] = (byte) ((byte) mode & 0xff);
		writeIndex += 1;
		value[writeIndex] = (byte) ((byte) interval & 0xff);
		writeIndex += 1;
		// duration lands at byte 17 without advancing writeIndex, so bytes 18-19 stay zero.
		value[writeIndex] = (byte) ((byte) duration & 0xff);
	}

	@Override
	public void parseResponse(byte[] value) {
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
