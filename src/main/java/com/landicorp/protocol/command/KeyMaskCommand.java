/*
 * Builds the FE05 frame with status bytes 0x05 and 0x00 and the single value byte as raw data.
 */
package com.landicorp.protocol.command;

import com.landicorp.command.BaseCommandCell;
import com.landicorp.command.callback.KeyMaskCallback;
import com.landicorp.robert.comm.util.StringUtil;

public class KeyMaskCommand extends BaseCommandCell {

	public KeyMaskCallback callback = null;
	public byte value = 0;

	public KeyMaskCommand() {
		super("FE05");
	}

	@Override
	public byte[] buildFrame() {
		statusHigh = 0x05;
		statusLow = 0x00;
		byte[] data  = new byte[1];
		data[0] = value;
		params.put("RAW_SEND_DATA", StringUtil.byte2HexStr(data));

		return super.buildFrame();
	}

	@Override
	protected void onSuccess() {
		// The callback gets the response only when it is exactly four bytes long; any other length
		// ends silently.
		if(responseData != null && responseData.length == 4){
			if(callback != null){
				callback.onSuccess(responseData);
			}
		}
	}
}
