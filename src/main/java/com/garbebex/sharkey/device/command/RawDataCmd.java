/*
 * Sends a caller's payload unchanged under command type 8, the same type ChannelCmd uses, with
 * retry count 0 and the async flag passed in. Replies parse as RawDataResp rather than
 * ApduResponse.
 */
package com.garbebex.sharkey.device.command;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garbebex.sharkey.command.SharkeyCmd;

public class RawDataCmd extends SharkeyCmd<RawDataResp> {

	private static final Logger log = LoggerFactory.getLogger(RawDataCmd.class
			.getSimpleName());

	private byte[] payload;

	public RawDataCmd(byte[] payload, boolean isAsync) {
		this.retryCount = 0;
		this.payload = payload;
		this.isAsync = isAsync;
	}

	@Override
	public byte getCmdType() {
		return 8;
	}

	@Override
	protected Class<RawDataResp> getRespClass() {
		return RawDataResp.class;
	}

	@Override
	public byte[] getRequestData() {
		return payload;
	}
}
