/*
 * Sends the initialisation command, type 5, with an empty body and retry count 0, and parses the
 * reply as InitResp.
 */
package com.garbebex.sharkey.device.command;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garbebex.sharkey.command.SharkeyCmd;

/**
 * 初始化实现类.
 */
public class InitCmd extends SharkeyCmd<InitResp> {

	/** Log. */
	private static final Logger log = LoggerFactory.getLogger(InitCmd.class
			.getSimpleName());

	/**
	 * Constructor.
	 */
	public InitCmd() {
		this.retryCount = 0;
	}

	@Override
	public byte getCmdType() {
		return 5;
	}

	@Override
	protected Class<InitResp> getRespClass() {
		return InitResp.class;
	}

	@Override
	public byte[] getRequestData() {
		return new byte[0];
	}

}
