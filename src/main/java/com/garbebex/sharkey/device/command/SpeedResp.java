/*
 * Parses the speed reply for pair id 87 by keeping only the first body byte, which getDevice
 * returns for comparison with the SPEED_ constants.
 */
package com.garbebex.sharkey.device.command;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garbebex.sharkey.command.SharkeyResp;

public class SpeedResp extends SharkeyResp {

	private static final Logger log = LoggerFactory.getLogger(SpeedResp.class
			.getSimpleName());

	// 当前设备高低速状态
	public static final byte SPEED_FAST = 0x00;
	public static final byte SPEED_SLOW = 0x01;
	public static final byte SPEED_QUERY = 0x04;

	/**
	 * 0xff stays when the body is null or empty, because ArrayUtils.isEmpty treats both as empty.
	 */
	private byte speed = (byte) 0xff;

	@Override
	public void parseBody(byte[] resp) {
		if (ArrayUtils.isEmpty(resp)) {
			log.warn("CHANGE SPEED NO RESP DATA!");
		} else {
			speed = resp[0];
		}
	}

	@Override
	public byte getPairId() {
		return 87;
	}

	public byte getDevice() {
		return speed;
	}

}
