/*
 * Exchanges a fixed identification string with the watch and reports true once the watch replies
 * with the expected 13-character string.
 */
package com.zalvelio.sportwatch.ble.action.handshake;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.ByteUtils2;

public final class PhoneHandshakeAction extends BaseAction<Boolean> {

	private boolean received = false;
	private String response = "NOKEZONIPHONE";

	@Override
	public final boolean isValidResponse(byte[] data) {
		// Acceptance and parsing use the same test, so every accepted reply sets received.
		return ByteUtils2.readString(data, response.length()).equals(response);
	}

	@Override
	protected final void deliverResult() {
		notifySuccess(received);
	}

	@Override
	public final void parseResponse(byte[] data) {
		String source = response;
		if (source.equals(ByteUtils2.readString(data, source.length()))) {
			received = true;
		}
	}

	@Override
	public final void fillRequest(byte[] data) {
		// 第一个byte
		data[0] = (byte) 'N';
		// Byte 0 is 'N', byte 1 keeps whatever data already held, and bytes 2..11 carry the ten
		// name characters.
		String name = "EZONIPHONE";
		for (int i = 0; i < name.length(); i++) {
			data[i + 2] = (byte) name.charAt(i);
		}
	}
}
