/*
 * Sends the heart-rate alarm setting, an on/off flag plus low and high limits, to the watch and
 * reports whether it answered with SHRALOK.
 */
package com.zalvelio.sportwatch.ble.action.handshake;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.ByteUtils2;

public final class HrAlarmAction extends BaseAction<Boolean> {

	private int alarmLow, alarmHigh;
	private boolean acked;
	private boolean enabled;
	private final String PREFIX = "SHRAL";

	private HrAlarmAction() {
	}
	public static HrAlarmAction create(boolean enabled,int alarmLow , int alarmHigh) {
		HrAlarmAction action = new HrAlarmAction();
		action.enabled = enabled;
		action.alarmLow = alarmLow;
		action.alarmHigh = alarmHigh;
		return action;
	}
	@Override
	public final boolean isValidResponse(byte[] data) {
		// Any reply starting with SHRAL is accepted, but only SHRALOK below sets acked; otherwise
		// false is delivered.
		return ByteUtils2.readString(data, 5).equals(PREFIX);
	}

	@Override
	protected final void deliverResult() {
		notifySuccess(acked);
	}

	@Override
	public final void parseResponse(byte[] data) {
		if(ByteUtils2.readString(data, 7).equals("SHRALOK")) {
			acked = true;
		}
	}

	@Override
	public final void fillRequest(byte[] data) {
		int offset = 0;
		// Layout: bytes 0..5 hold "SHRAL" plus E or D, byte 6 the low limit and byte 7 the high
		// limit.
		String prefix = "SHRAL";
		StringBuffer fix = new StringBuffer(prefix);
		fix.append(enabled?"E":"D");//SHRAL E
		for(int i =0;i<fix.toString().length();i++) {
			data[offset +i] = (byte)fix.toString().charAt(i);
		}
		offset += fix.toString().length();//6
		// Only the low 8 bits are kept, so a limit of 300 is sent as 44.
		data[offset] = (byte) ((byte) alarmLow & 0xFF); //心率下线
		offset +=1;
		data[offset] = (byte) ((byte) alarmHigh & 0xFF);//心率上线
	}
}
