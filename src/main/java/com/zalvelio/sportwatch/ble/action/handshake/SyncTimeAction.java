/*
 * Sends the phone's current date, time and timezone to the watch, with an enable flag and a C or E
 * mode letter, and reports true once any reply arrives.
 */
package com.zalvelio.sportwatch.ble.action.handshake;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleLog2;
import com.zalvelio.sportwatch.ble.util.BleShorts;
import com.zalvelio.sportwatch.ble.util.ByteUtils2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class SyncTimeAction extends BaseAction<Boolean> {

	private boolean acked;
	/**
	 * Write position in the request; it is reset to 4 at each fillRequest, so the action can fill
	 * a request again.
	 */
	private int offset;
	private boolean compact;
	private boolean enabled;

	private SyncTimeAction() {
		acked = false;
		offset = 0;
		enabled = false;
		compact = false;
	}
	
	public static SyncTimeAction create(boolean enabled,boolean compact) {
		SyncTimeAction action = new SyncTimeAction();
		action.enabled = enabled;
		action.compact = compact;
		return action;
	}
	
	@Override
	public final boolean isValidResponse(byte[] date) {
		// Every reply is accepted, and parseResponse treats any reply as an acknowledgement.
		return true;
	}

	@Override
	protected final void deliverResult() {
		notifySuccess(acked);
	}

	@Override
	public final void parseResponse(byte[] data) {
		acked = true;
	}

	@Override
	public final void fillRequest(byte[] data) {
		// "TIME"
		for (int i = 0; i < 4; i++) {
			data[i] = (byte) "TIME".charAt(i);
		}
		offset = 4;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		String date = dateFormat.format(new Date());
		BleLog2.info("date :" + date);

		// Bytes 4..5 hold the four-digit year as a short. The loop then turns the ten remaining
		// digits, taken in pairs, into bytes 6..10: month, day, hour, minute, second.
		ByteUtils2.writeShort(data, Short.parseShort(date.substring(0, 4)), offset);
		offset += 2;
		for (int i = 4; i < date.length(); i += 2) {
			String temp = date.substring(i, i + 2);
			data[offset] = (byte) ((byte) Integer.parseInt(temp) & 0xFF);
			offset++;
		}
		// Byte 11 holds the enable flag as 1 or 0, then the timezone takes bytes 12..13.
		data[offset] = (byte) ((byte) (enabled?1:0) & 0xFF);
		offset ++;
		BleShorts.writeShort(data, (short) ByteUtils2.getTimezone(), offset);
		offset +=2;
		// Byte 14 is 'E', then bytes 15..17 repeat hour, minute and second from a second clock
		// reading via Calendar, so they can differ from bytes 8..10 if the time moves on in
		// between.
		data[offset] = (byte) 'E';
		offset++;
		Calendar calendar = Calendar.getInstance();

		int hour, minute, second;
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		second = calendar.get(Calendar.SECOND);
		data[offset] = (byte) ((byte) hour & 0xFF);
		offset++;
		data[offset] = (byte) ((byte) minute & 0xFF);
		offset++;
		data[offset] = (byte) ((byte) second & 0xFF);
		offset++;
		// Byte 18 is 'C' when compact is set, otherwise 'E'; the request uses bytes 0..18.
		if(compact) {
			data[offset] = (byte) 'C';
		}
		else {
			data[offset] = (byte) 'E';
		}
	}
}
