/*
 * Builds the FFFF frame with zero status bytes and the data array hex-encoded as raw data, and
 * returns the raw response bytes to the callback.
 */
package com.landicorp.protocol.command;

import com.landicorp.command.BaseCommandCell;
import com.landicorp.command.callback.RawDataCallback;
import com.landicorp.robert.comm.util.StringUtil;

public class RawDataCommand extends BaseCommandCell {

	public RawDataCallback callback = null;
	public byte[] data = null;
	
	public RawDataCommand() {
		super("FFFF");
		statusHigh = 0;
		statusLow = 0;
	}

	@Override
	public byte[] buildFrame() {
		// data must be set before building, and it is sent whole.
		params.put("RAW_SEND_DATA", StringUtil.byte2HexStr(data));
		return super.buildFrame();
	}

	@Override
	protected void onSuccess() {
		if(callback != null){
			callback.onSuccess(responseData);
		}
	}
}
