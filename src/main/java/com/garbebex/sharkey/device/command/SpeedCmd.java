/*
 * Sends command type 87 with one body byte chosen by mode: FAST_SPEED 0x00, SLOW_SPEED 0x01,
 * QUERY_SPEED 0x03. A null mode gives an empty body, and SpeedResp with pair id 87 parses the
 * reply.
 */
package com.garbebex.sharkey.device.command;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garbebex.sharkey.command.SharkeyCmd;

public class SpeedCmd extends SharkeyCmd<SpeedResp> {
	
	private static final Logger log = LoggerFactory.getLogger(SpeedCmd.class
			.getSimpleName());

	public static enum SpeedMode {FAST_SPEED, SLOW_SPEED, QUERY_SPEED};
	
	private SpeedMode mode;

	public SpeedCmd(SpeedMode mode) {
		this.retryCount = 0;
		this.mode = mode;
	}

	@Override
	public byte getCmdType() {
		return 87;
	}

	@Override
	protected Class<SpeedResp> getRespClass() {
		return SpeedResp.class;
	}

	@Override
	public byte[] getRequestData() {
		if (SpeedMode.FAST_SPEED.equals(mode)) {
			// A new byte[1] is zero-filled, so this is the body {0x00}.
			return new byte[1];
		} else if (SpeedMode.SLOW_SPEED.equals(mode)) {
			return new byte[] { 0x01 };
		} else if (SpeedMode.QUERY_SPEED.equals(mode)) {
			return new byte[] { 0x03 };
		} else {
			return new byte[0];
		}
	}
	
	@Override
	public int getFlags() {
	    return 1;
	}
	
}
