/*
 * Sends command type 27 whose body is exactly the UTF-8 bytes of a device name, with no terminator
 * added, and parses the reply as ChangeDeviceNameResp.
 */
package com.garbebex.sharkey.device.command;

import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garbebex.sharkey.command.SharkeyCmd;

public class DeviceNameCmd extends SharkeyCmd<ChangeDeviceNameResp> {

	private static final Logger log = LoggerFactory
			.getLogger(DeviceNameCmd.class.getSimpleName());

	private String name;

	public DeviceNameCmd(String name) {
		this.name = name;
	}

	@Override
	public byte getCmdType() {
		return 27;
	}

	@Override
	protected Class<ChangeDeviceNameResp> getRespClass() {
		return ChangeDeviceNameResp.class;
	}

	@Override
	public byte[] getRequestData() {
		try {
			// Every Java platform supports UTF-8, so the catch that returns null is not expected
			// to run; a null name throws NullPointerException here.
			byte[] nameData = name.getBytes("UTF-8");
			return nameData;
		} catch (UnsupportedEncodingException e) {
			log.error("ChangeDeviceNameCmd error!", e);
			return null;
		}
	}
}
