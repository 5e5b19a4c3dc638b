/*
 * Builds the app's reply to a history record, carrying the sequence byte the app passes in, and
 * parses a history record request from raw bytes. The constructor sets dataSequence before
 * initializeAuthResponse, because the payload is just that byte.
 */
package com.zalsarel.lib.core.response;

import com.zalsarel.lib.core.response.entity.HistoryRecord;
import com.zalsarel.lib.core.scan.parser.BinaryUtil;
import com.zalsarel.lib.core.scan.parser.ScanUtils;
import com.zalsarel.lib.core.utils.Trace;

import java.util.Arrays;

public class HistoryRecordResponse extends BaseAppResponseV2 {

	public byte dataSequence;

	public HistoryRecordResponse(byte dataSequenceFromApp) {
		this.dataSequence = dataSequenceFromApp;
		initializeAuthResponse();
	}

	@Override
	public byte[] getRealDataBody() {
		return new byte[] { dataSequence };
	}

	public static HistoryRecord parserFromRequestData(byte[] totalBody) {
		HistoryRecord historyData = new HistoryRecord();
		// If the checksum fails, the method logs the failure and returns the empty HistoryRecord
		// instead of null.
		if (BinaryUtil.checkSumForRequestData(totalBody)) {
			// The first 6 bytes are skipped, and the data body must then have at least 12 bytes
			// (up to index 11), or the reads below throw ArrayIndexOutOfBoundsException.
			byte[] dataBody = Arrays.copyOfRange(totalBody, 6, totalBody.length);
			historyData.setDataSequence(dataBody[0]);
			int impSwitch = ScanUtils.readUnSignedValueFromByteArray(new byte[] { dataBody[1] });
			// 8-bit binary string padded with leading zeros
			String binarySwitch = Integer.toBinaryString(0x100 | (impSwitch & 0xff)).substring(1);
			// Indices 0 to 3 are the high four bits and 4 to 7 the low four, so a switch byte of
			// 0x25 gives "0010" for the flag and "0101" for the mode.
			historyData.setScaleImpFlag(ScanUtils.getSubFlagValueAtIndex(binarySwitch, 0, 1, 2, 3));
			historyData.setScaleMode(ScanUtils.getSubFlagValueAtIndex(binarySwitch, 4, 5, 6, 7));
			// Power, timestamp, weight and impedance follow one another at body indices 2-3, 4-7,
			// 8-9 and 10-11.
			byte[] power = { dataBody[2], dataBody[3] };
			historyData.setScalePower(ScanUtils.readUnSignedValueFromByteArray(power));
			byte[] timeStamp = { dataBody[4], dataBody[5], dataBody[6], dataBody[7] };
			historyData.setUtcTimeStamp(ScanUtils.readUnSignedValueFromByteArray(timeStamp));
			byte[] weight = { dataBody[8], dataBody[9] };
			historyData.setWeight(ScanUtils.readUnSignedValueFromByteArray(weight));
			byte[] impediance = { dataBody[10], dataBody[11] };
			historyData.setImpediance(ScanUtils.readUnSignedValueFromByteArray(impediance));
		} else {
			Trace.e("CheckSum not satisfied for given data:" + BinaryUtil.byteArrayToHexString(totalBody));
		}
		return historyData;
	}

	@Override
	public byte[] getResponseCommandId() {
		return new byte[] { 0x10, 0x00 };
	}
}
