/*
 * Parses the version reply for pair id 26. The body is cut at its first 0x00 byte and decoded by
 * AppContext.bytesToString, then everything up to and including the first 'v' or 'V' is removed.
 */
package com.garbebex.sharkey.device.command;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garbebex.sharkey.command.SharkeyResp;
import com.garbebex.sharkey.utils.AppContext;

/**
 * 获取设备版本应答的封装类.
 */
public class VersionResp extends SharkeyResp {

	/** Log. */
	private static final Logger log = LoggerFactory
			.getLogger(VersionResp.class.getSimpleName());

	private String version;

	/**
	 * Constructor.
	 */
	public VersionResp() {
		super();
	}

	@Override
	public void parseBody(byte[] resp) {
		int index = ArrayUtils.indexOf(resp, (byte) 0x0);
		if (index >= 0) {
			resp = ArrayUtils.subarray(resp, 0, index);
		} else {
			log.info("DeviceVer end no 0x00!");
		}
		String var = AppContext.bytesToString(resp);
		log.info("device ver: {}", var);
		this.version = var;

		// A blank result is kept as it is and the prefix step is skipped.
		if (StringUtils.isBlank(version)) {
			log.error("ver is blank!");
			return;
		}

		int index2 = StringUtils.indexOfIgnoreCase(version, "v");
		// "FW V1.0.3" becomes "1.0.3". A 'v' in last place, as in "dev", is left alone, so the
		// version never becomes empty. The first 'v' decides the cut wherever it sits.
		if (index2 >= 0 && index2 != version.length() - 1) { // 不是最后一位
			this.version = this.version.substring(index2 + 1);
		}
		log.info("final device ver: {}", this.version);
	}

	public String getDevice() {
		return version;
	}

	public void setVersion(String ver) {
		this.version = ver;
	}

	@Override
	public byte getPairId() {
		return 26;
	}

}
