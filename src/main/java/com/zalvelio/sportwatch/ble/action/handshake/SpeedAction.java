/*
 * Sends speed alarm limits with an on/off flag to the watch and reports whether it answered
 * SSPEEDOK.
 */
package com.zalvelio.sportwatch.ble.action.handshake;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.ByteUtils2;

public final class SpeedAction extends BaseAction<Boolean> {

	private int speedLow, speedHigh;
	private boolean acked;
	private boolean enabled;
	private final String PREFIX = "SSPEED";

	private SpeedAction() {
	}
	public static SpeedAction create(boolean enabled,int speedLow , int speedHigh) {
		SpeedAction action = new SpeedAction();
		action.enabled = enabled;
		action.speedLow = speedLow;
		action.speedHigh = speedHigh;
		return action;
	}
	@Override
	public final boolean isValidResponse(byte[] data) {
		// Only the 6-character prefix is checked, so a reply other than SSPEEDOK is accepted but
		// leaves acked false.
		return ByteUtils2.readString(data, 6).equals(PREFIX);
	}

	@Override
	protected final void deliverResult() {
		notifySuccess(acked);
	}

	@Override
	public final void parseResponse(byte[] data) {
		if(ByteUtils2.readString(data, 8).equals("SSPEEDOK")) {
			acked = true;
		}
	}

	@Override
	public final void fillRequest(byte[] data) {
		int offset = 0;
		// Layout: bytes 0..6 hold "SSPEED" plus E or D, byte 7 the low limit, byte 8 the high
		// limit and byte 9 the letter 'S'.
		String prefix = "SSPEED";
		StringBuffer fix = new StringBuffer(prefix);
		fix.append(enabled?"E":"D");//SSPEED E
		for(int i =0;i<fix.toString().length();i++) {
			data[offset +i] = (byte)fix.toString().charAt(i);
		}
		offset += fix.toString().length();//7
		// Only the low 8 bits of each limit are sent; for example, 260 becomes 4.
		data[offset] = (byte) ((byte) speedLow & 0xFF);
		offset +=1;
		data[offset] = (byte) ((byte) speedHigh & 0xFF);
		offset +=1;
		data[offset] = (byte) 'S';
	}
}
