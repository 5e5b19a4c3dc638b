/*
 * Builds the FE06 frame with fixed status bytes 0x05 and 0x00 and a raw body made of one header
 * byte followed by the payload.
 */
package com.landicorp.protocol.command;

import com.landicorp.command.BaseCommandCell;
import com.landicorp.command.callback.DataWriteCallback;
import com.landicorp.robert.comm.util.StringUtil;

public class DataWriteCommand extends BaseCommandCell {

	public DataWriteCallback callback = null;
	public byte header = 0;
	public byte[] payload;
	
	public DataWriteCommand() {
		super("FE06");
	}

	@Override
	public byte[] buildFrame() {

		statusHigh = 0x05;
		statusLow = 0x00;

        // payload must be set before building; header 0x01 with payload {0xAA, 0xBB} yields the
        // bytes 01 AA BB before hex encoding.
        byte[] data = new byte[1+payload.length];
		data[0] = header;
		System.arraycopy(payload,0,data,1,payload.length);

		params.put("RAW_SEND_DATA", StringUtil.byte2HexStr(data));

		return super.buildFrame();
	}

	@Override
	protected void onSuccess() {
		if(callback != null){
			callback.onSuccess();
		}
	}
}
