/*
 * Sends command type 22 whose body is a 0x00 byte followed by the US-ASCII bytes of a name taken
 * from AppContext at construction. Calling setName before getRequestData replaces that name.
 */
package com.garbebex.sharkey.device.command;

import java.io.UnsupportedEncodingException;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garbebex.sharkey.command.SharkeyCmd;
import com.garbebex.sharkey.utils.AppContext;

/**
 * 获取设备名称实现类.
 */
public class GetDeviceNameCmd extends SharkeyCmd<DeviceNameResp> {

	/** Log. */
	private static final Logger log = LoggerFactory
			.getLogger(GetDeviceNameCmd.class.getSimpleName());

	/** 设备名称. */
	private String name;

	/**
	 * Constructor.
	 */
	public GetDeviceNameCmd() {
		name = AppContext.getDeviceName();
	}

	@Override
	public byte[] getRequestData() {
		try {
			byte[] contype = { 0x00 };
			// A null name throws NullPointerException here.
			byte[] nameData = name.getBytes("US-ASCII");
			// For the name "AB" the body is {0x00, 0x41, 0x42}. String.getBytes replaces any
			// character outside ASCII with '?'.
			byte[] param = ArrayUtils.addAll(contype, nameData);
			return param;
		} catch (UnsupportedEncodingException e) {
			log.error("UnsupportedEncodingException", e);
		}
		return null;
	}

	public String getName2() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int getFlags() {
	    return 1;
	}
	
	@Override
	public byte getCmdType() {
		return 22;
	}

	@Override
	protected Class<DeviceNameResp> getRespClass() {
		return DeviceNameResp.class;
	}

}
