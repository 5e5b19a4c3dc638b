/*
 * Asks for the device serial number with command type 25 and an empty body; SnResp, whose pair id
 * is also 25, parses the reply.
 */
package com.garbebex.sharkey.device.command;

import com.garbebex.sharkey.command.SharkeyCmd;

/**
 * 获取设备序列号实现类.
 */
public class GetSnCmd extends SharkeyCmd<SnResp> {

	/**
	 * Constructor.
	 */
	public GetSnCmd() {
	}

	@Override
	public byte getCmdType() {
		return 25;
	}

	@Override
	protected Class<SnResp> getRespClass() {
		return SnResp.class;
	}

	@Override
	public byte[] getRequestData() {
		return new byte[0];
	}
	
	@Override
	public int getFlags() {
	    return 1;
	}
	
}
