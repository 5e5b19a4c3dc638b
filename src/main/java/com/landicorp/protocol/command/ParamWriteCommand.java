/*
 * Builds the FE03 frame with the mode as high status byte and an optional payload under tag FF15,
 * then hands the response's FF16 value to the callback.
 */
package com.landicorp.protocol.command;

import com.landicorp.command.BaseCommandCell;
import com.landicorp.command.callback.ParamWriteCallback;
import com.landicorp.robert.comm.util.StringUtil;
import com.landicorp.util.BERTLV;

import java.util.Hashtable;

public class ParamWriteCommand extends BaseCommandCell {

	public ParamWriteCallback callback = null;
	public byte mode;
	public byte[] payloadData;
	
	public ParamWriteCommand() {
		super("FE03");
		statusLow = 0;
	}

	@Override
	public byte[] buildFrame() {

        statusHigh = mode;
		// A null or empty payload leaves FF15 out entirely.
		if(payloadData != null && payloadData.length > 0){
			params.put("FF15", StringUtil.byte2HexStr(payloadData));
		}

		return super.buildFrame();
	}

	@Override
	protected void onSuccess() {
		Hashtable<String, BERTLV> param = parseTlv();
		BERTLV tlv = param.get("FF16");
		byte[] data = null;
		// A missing or empty FF16 reaches the callback as null.
		if(tlv != null && tlv.getValueBytes().length > 0){
			data = tlv.getValueBytes();
		}
		if(callback != null){
			callback.onSuccess(data);
		}
	}
}
