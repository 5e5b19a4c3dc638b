/*
 * Returns the caller-supplied response bytes unchanged as the frame, skipping the base class's
 * frame building, and forwards the raw response to the callback.
 */
package com.landicorp.protocol.command;

import com.landicorp.command.BaseCommandCell;
import com.landicorp.command.callback.RawResponseCallback;

public class RawResponseCommand extends BaseCommandCell {

	public RawResponseCallback callback = null;
	public byte[] response;
	
	public RawResponseCommand() {
		super("0000");
		statusLow = 0x00;
	}

	@Override
	public byte[] buildFrame() {
		return response;
	}

	@Override
	protected void onSuccess() {
		if(callback != null){
			callback.onSuccess(responseData);
		}
	}
}
