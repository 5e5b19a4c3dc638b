/*
 * Sends a setting made of an on/off flag and two "HH:mm" values to the watch and reports whether
 * it answered SSEATOK.
 */
package com.zalvelio.sportwatch.ble.action.handshake;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.ByteUtils2;

public final class SeatTokenAction extends BaseAction<Boolean> {

	private String firstValue, secondValue;
	private boolean acked ;
	private boolean enabled;
	private final String ACK = "SSEATOK";

	private SeatTokenAction() {
	}
	public static SeatTokenAction create(boolean enabled,String firstValue , String secondValue) {
		SeatTokenAction action = new SeatTokenAction();
		action.firstValue = firstValue;
		action.secondValue = secondValue;
		action.enabled = enabled;
		return action;
	}
	@Override
	public final boolean isValidResponse(byte[] data) {
		// This is the same 7-character test as in parseResponse, so every accepted reply sets
		// acked.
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
		// SSEAT, E/D, then hour and minute of both "HH:mm" values
		String prefix = "SSEAT";
		for(int i =0;i<prefix.length();i++) {
			data[offset+i] = (byte)prefix.charAt(i);
		}
		offset +=prefix.length();
		data[offset] = (byte) (enabled ?'E':'D');
		offset ++;
		// Each value is split on ':'. A missing colon throws ArrayIndexOutOfBoundsException and a
		// non-numeric part throws NumberFormatException out of fillRequest; "08:30" gives bytes 8
		// and 30.
		data[offset] = (byte) ((byte) Integer.parseInt(firstValue.split(":")[0]) & 0xFF);
		offset ++;
		data[offset] = (byte) ((byte) Integer.parseInt(firstValue.split(":")[1]) & 0xFF);
		offset ++;
		data[offset] = (byte) ((byte) Integer.parseInt(secondValue.split(":")[0]) & 0xFF);
		offset ++;
		// Only the low 8 bits of each number are kept; bytes 0..9 are written in all.
		data[offset] = (byte) ((byte) Integer.parseInt(secondValue.split(":")[1]) & 0xFF);
	}
	
}
