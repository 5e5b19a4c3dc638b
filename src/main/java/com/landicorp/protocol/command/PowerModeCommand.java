/*
 * Builds the FC03 frame with the caller-set value as high status byte and zero as low, both set at
 * build time, and reports success to the optional callback.
 */
package com.landicorp.protocol.command;

import com.landicorp.command.BaseCommandCell;
import com.landicorp.command.callback.PowerModeCallback;

public class PowerModeCommand extends BaseCommandCell {

	public PowerModeCallback callback = null;
	public byte value;
	
	public PowerModeCommand() {
		super("FC03");
	}

	@Override
	public byte[] buildFrame() {
		statusHigh = value;
		statusLow = 0;
		return super.buildFrame();
	}

	@Override
	protected void onSuccess() {
		if(callback != null){
			callback.onSuccess();
		}
	}
}
