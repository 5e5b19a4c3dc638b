/*
 * Asks for the device version with command type 26, an empty body and retry count 2; VersionResp,
 * pair id 26, parses the reply.
 */
package com.garbebex.sharkey.device.command;

import com.garbebex.sharkey.command.SharkeyCmd;

/**
 * 获取设备版本实现类.
 */
public class GetVersionCmd extends SharkeyCmd<VersionResp> {

	/**
	 * Constructor.
	 */
	public GetVersionCmd() {
		this.retryCount = 2;
	}

	@Override
	public byte getCmdType() {
		return 26;
	}

	@Override
	protected Class<VersionResp> getRespClass() {
		return VersionResp.class;
	}

	@Override
	public byte[] getRequestData() {
		return new byte[0];
	}

}
