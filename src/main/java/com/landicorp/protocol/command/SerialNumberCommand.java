/*
 * Builds the FE02 frame with the caller-set value as high status byte and reports the response's
 * FF14 value to the callback as a hex string.
 */
package com.landicorp.protocol.command;

import com.landicorp.command.BaseCommandCell;
import com.landicorp.command.callback.SerialNumberCallback;
import com.landicorp.robert.comm.util.StringUtil;
import com.landicorp.util.BERTLV;

import java.util.Hashtable;

public class SerialNumberCommand extends BaseCommandCell {

	public SerialNumberCallback callback = null;

	public byte value;

	public SerialNumberCommand() {
		super("FE02");
		this.statusLow = 0x00;
	}

	@Override
	public byte[] buildFrame() {
	    statusHigh = value;
		return super.buildFrame();
	}

	@Override
	protected void onSuccess() {

		Hashtable<String, BERTLV> result = parseTlv();
		BERTLV tlv = result.get("FF14");
		// A missing FF14 tag reaches the callback as null rather than as an empty string.
		String serSerial = tlv == null ? null : StringUtil.byte2HexStr(tlv.getValueBytes());

		if(callback != null){
			callback.onSuccess(serSerial);
		}
	}
}
