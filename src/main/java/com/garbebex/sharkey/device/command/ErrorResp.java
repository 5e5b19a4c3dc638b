/*
 * Parses an error reply with pair id -120 by storing the raw body as a hex string, which getDevice
 * returns, and logging it with the inherited cmdType.
 */
package com.garbebex.sharkey.device.command;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garbebex.sharkey.command.SharkeyResp;
import com.garbebex.sharkey.utils.ByteUtils2;

public class ErrorResp extends SharkeyResp {

	/** Log. */
	private static final Logger log = LoggerFactory.getLogger(ErrorResp.class
			.getSimpleName());
	
	private String errorMessage;

	@Override
	public void parseBody(byte[] rawResp) {
		// A null or empty body leaves errorMessage null, so getDevice then returns null.
		if (rawResp == null || rawResp.length == 0) {
			log.error("ErrorCmdResp resp data is null!");
			return;
		} else {
			errorMessage = ByteUtils2.bytesToHex(rawResp);
			log.error("cmd tradeId {} error, code is {}", cmdType, errorMessage);
		}
	}

	@Override
	public byte getPairId() {
		return -120;
	}

	public String getDevice() {
		return errorMessage;
	}

}
