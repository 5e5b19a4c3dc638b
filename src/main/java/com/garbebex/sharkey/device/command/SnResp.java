/*
 * Parses the serial-number reply for pair id 25. The body is cut at its first 0x00 byte when one
 * exists, decoded by AppContext.bytesToString and stored for getDevice.
 */
package com.garbebex.sharkey.device.command;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garbebex.sharkey.command.SharkeyResp;
import com.garbebex.sharkey.utils.AppContext;

/**
 * 获取设备序列号应答的封装类.
 */
public class SnResp extends SharkeyResp {

	/** Log. */
	private static final Logger log = LoggerFactory.getLogger(SnResp.class
			.getSimpleName());

	private String sn;

	/**
	 * Constructor.
	 */
	public SnResp() {
		super();
	}

	@Override
	public void parseBody(byte[] resp) {
		int index = ArrayUtils.indexOf(resp, (byte) 0x0);
		// Without a terminator the whole body is decoded after a warning. A four-byte body with
		// 0x00 at index 2 keeps only bytes 0 and 1.
		if (index < 0) {
			log.warn("SN end no 0x00!");
		} else {
			resp = ArrayUtils.subarray(resp, 0, index);
		}
		String var = AppContext.bytesToString(resp);
		log.info("device SN: {}", var);
		this.sn = var;
	}

	public String getDevice() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	@Override
	public byte getPairId() {
		return 25;
	}

}
