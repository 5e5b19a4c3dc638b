/*
 * Sends a target time setting, an on/off flag plus an "HH:mm" value, and reports whether the watch
 * answered STIMEOK.
 */
package com.zalvelio.sportwatch.ble.action.handshake;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.ByteUtils2;

public final class TargetTimeAction extends BaseAction<Boolean> {

	private String time;
	private boolean acked;
	private boolean enabled;
	private final String ACK = "STIMEOK";

	private TargetTimeAction() {
	}
	public static TargetTimeAction create(boolean enabled,String time) {
		TargetTimeAction action = new TargetTimeAction();
		action.time = time;
		action.enabled = enabled;
		return action;
	}
	@Override
	public final boolean isValidResponse(byte[] data) {
		// This is the same test as in parseResponse, so every accepted reply sets acked.
		return ByteUtils2.readString(data, 7).equals(ACK);
	}

	@Override
	protected final void deliverResult() {
		notifySuccess(acked);
	}

	@Override
	public final void parseResponse(byte[] data) {
		if(ByteUtils2.readString(data, 7).equals(ACK)) {
			acked = true;
		}
	}

	@Override
	public final void fillRequest(byte[] data) {
		int offset = 0;
		String prefix = "STIME";
		for(int i =0;i<prefix.length();i++) {
			data[offset +i] = (byte)prefix.charAt(i);
		}
		offset += prefix.length();//5
		data[offset] = (byte) (enabled?'E':'D');//disabled enabled
		offset ++;//6
		// time is split on ':'. Without a colon the index throws, and a non-numeric part throws
		// NumberFormatException out of fillRequest. Only the low 8 bits are kept, so "07:45" sends
		// 7 and 45.
		data[offset] = (byte) ((byte) Integer.parseInt(time.split(":")[0]) & 0xFF); // hour
		offset +=1; //7
		data[offset] = (byte) ((byte) Integer.parseInt(time.split(":")[1]) & 0xFF); // minute
	}
}
