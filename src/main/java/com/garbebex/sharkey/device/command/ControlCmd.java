/*
 * Sends command type 16 whose body is the single byte given to the constructor, such as one of the
 * three mode constants, and reads the reply as ChangeLanguageResult.
 */
package com.garbebex.sharkey.device.command;

import com.garbebex.sharkey.command.SharkeyCmd;
import com.garbebex.sharkey.utils.ByteUtils2;

public class ControlCmd extends SharkeyCmd<ChangeLanguageResult> {

	public static byte offMode = (byte) 0x00;
	public static byte onMode = (byte) 0x01;
	public static byte maxMode = ByteUtils2.intToByte(255);

	private byte value;

	/**
	 * Constructor.
	 *
	 * @param value
	 *            命令对应的值
	 */
	public ControlCmd(byte value) {
		// Any byte is accepted without checks and becomes the whole one-byte body.
		this.value = value;
	}
	
	@Override
	public byte getCmdType() {
		return 16;
	}
	
	/**
	 * 获得命令的请求数据.
	 *
	 */
	@Override
	public byte[] getRequestData() {
		byte[] langData = { value };
		return langData;
	}

	
	/**
	 * 获得应答数据的类型.
	 *
	 * @return 应答数据类型的Class对象
	 */
	@Override
	protected Class<ChangeLanguageResult> getRespClass() {
		return ChangeLanguageResult.class;
	}

}
