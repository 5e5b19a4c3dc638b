/*
 * Builds the FC02 frame with the value as high status byte, an enable flag as low status byte and
 * an optional raw payload. The raw response is forwarded on either success or the nothing-to-do
 * outcome.
 */
package com.landicorp.protocol.command;

import com.landicorp.command.BaseCommandCell;
import com.landicorp.command.callback.SessionCallback;
import com.landicorp.robert.comm.util.StringUtil;

public class SessionCommand extends BaseCommandCell {

	public SessionCallback callback = null;

	public byte value;
	public boolean enabled;
	public byte[] payload;

	public SessionCommand() {
		super("FC02");
	}

	@Override
	public byte[] buildFrame() {

		statusHigh = value;
        // The mapping is inverted: enabled gives 0x00 and disabled gives 0x01.
        if(enabled){
			statusLow = 0x00;
		} else {
		    statusLow = 0x01;
		}

		if(payload != null && payload.length > 0){
		    params.put("RAW_SEND_DATA", StringUtil.byte2HexStr(payload));
		}

		return super.buildFrame();
	}

	@Override
	protected void onSuccess() {
		if(callback != null){
			callback.onSuccess(responseData);
		}
	}

	@Override
	protected void onNothingToDo() {
		if(callback != null){
			callback.onNothingToDo(responseData);
		}
	}
}
