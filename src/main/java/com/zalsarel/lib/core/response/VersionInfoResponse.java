/*
 * Builds an empty request with command id 0x10 0x30 and parses the matching reply into version,
 * power and address fields for the scale and the display. Parsing checks the checksum, drops 6
 * leading bytes and reads fixed positions in the rest.
 */
package com.zalsarel.lib.core.response;

import com.zalsarel.lib.core.response.entity.VersionPowerInfo;
import com.zalsarel.lib.core.scan.parser.BinaryUtil;
import com.zalsarel.lib.core.scan.parser.ScanUtils;
import com.zalsarel.lib.core.utils.Trace;

import java.util.Arrays;

public class VersionInfoResponse extends BaseAppResponseV2 {

	public VersionInfoResponse() {
		initializeAuthResponse();
	}

	@Override
	public byte[] getRealDataBody() {
		return new byte[] { };
	}

	@Override
	public byte[] getResponseCommandId() {
		return new byte[] { 0x10, 0x30 };
	}

	public static VersionPowerInfo parserFromRequestData(byte[] totalBody) {
		VersionPowerInfo vpi = new VersionPowerInfo();
		if (BinaryUtil.checkSumForRequestData(totalBody)) {
			// If the checksum fails, the method logs the failure and returns the empty
			// VersionPowerInfo. The body must reach index 13, or the reads throw; if it is shorter
			// than 20 bytes, copyOfRange pads the MAC with zero bytes.
			byte[] dataBody = Arrays.copyOfRange(totalBody, 6, totalBody.length);
			// Layout: scale hardware at 0-1, software at 2-4 and power at 5-6; display hardware at
			// 7-8, software at 9-11 and power at 12-13; MAC at 14-19.
			vpi.scaleHWVersion = parserStringWithBytes(dataBody[0], dataBody[1]);
			vpi.scaleSWVersion = parserStringWithBytes(dataBody[2], dataBody[3], dataBody[4]);
			vpi.scalePower = ScanUtils.readUnSignedValueFromByteArray(new byte[] { dataBody[5], dataBody[6] });
			
			vpi.displayHWVersion = parserStringWithBytes(dataBody[7], dataBody[8]);
			vpi.displaySWVersion = parserStringWithBytes(dataBody[9], dataBody[10], dataBody[11]);
			vpi.displayPower = ScanUtils.readUnSignedValueFromByteArray(new byte[] { dataBody[12], dataBody[13] });
			vpi.displayMacAddress = BinaryUtil.byteArrayToHexString(Arrays.copyOfRange(dataBody, 14, 20));
			//wifi version: only when the data body holds its two bytes.
			if(dataBody.length > 21)
			{
				// The two bytes after the MAC range 14 to 19.
				vpi.wifiVersion = parserStringWithBytes(dataBody[20], dataBody[21]);	
			}
			else
			{
				vpi.wifiVersion = "Unsupported";
			}
		} else {
			Trace.e("CheckSum not satisfied for given data:" + BinaryUtil.byteArrayToHexString(totalBody));
		}
		return vpi;
	}

	/**
	 * Joins each byte's signed decimal value with no separator, so {1, 12} gives "112" and a byte
	 * of 0xFF gives "-1".
	 */
	private static String parserStringWithBytes(byte... data) {
		StringBuilder builder = new StringBuilder();
		for (byte b : data) {
			builder.append(String.valueOf(b));
		}
		return builder.toString();
	}
}
