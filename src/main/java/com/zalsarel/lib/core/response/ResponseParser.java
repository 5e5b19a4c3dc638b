/*
 * Routes a finished data transfer to the parser for its code and logs the object that comes back.
 */
package com.zalsarel.lib.core.response;

import com.zalsarel.lib.core.response.entity.HistoryRecord;
import com.zalsarel.lib.core.response.entity.ScaleLogEntity;
import com.zalsarel.lib.core.response.entity.VersionPowerInfo;
import com.zalsarel.lib.core.utils.Trace;

public class ResponseParser {

	public static Object postDataTransferComplete(int dataLength, byte[] data, BaseAppResponseV2.ResponseCommandType type) {
		Object response = null;
		// The integer is compared with three codes, and any other value returns null.
		switch (dataLength) {
		case 0x1001:
			HistoryRecord record = HistoryRecordResponse.parserFromRequestData(data);
			response = record;
			printObject(response);
			break;
		case 0x1021:
			// Only the scale log parse is guarded, so an exception there gives null, while
			// exceptions from the other two parsers reach the caller.
			try {
				ScaleLogEntity entity = ScaleLogResponse.parserFromRequestData(data);
				response = entity;
				printObject(response);
			} catch (Exception e) {
				response = null;
			}
			break;
		case 0x1031:
			VersionPowerInfo info = VersionInfoResponse.parserFromRequestData(data);
			response = info;
			printObject(response);
			break;
		}
		return response;
	}

	/**
	 * Logs the result's toString at info level, or an error line when the result is null.
	 */
	private static void printObject(Object response) {
		if (null != response) {
			Trace.i("received obj: \n" + response.toString());
		} else {
			Trace.e("received obj = null!");
		}
	}
}
