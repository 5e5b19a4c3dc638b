/*
 * Builds the FF01 frame with the caller-set value as high status byte, read when the frame is
 * built, and reports success to the optional callback.
 */
package com.landicorp.protocol.command;

import com.landicorp.command.BaseCommandCell;
import com.landicorp.command.callback.ModeSwitchCallback;

public class ModeSwitchCommand extends BaseCommandCell {

	public ModeSwitchCallback callback = null;
	public byte value = 0;
	
	public ModeSwitchCommand() {
		super("FF01");
		statusLow = 0;
	}

	@Override
	public byte[] buildFrame() {

		statusHigh = value;

		return super.buildFrame();
	}

	@Override
	protected void onSuccess() {
		if(callback != null){
			callback.onSuccess();
		}
	}
}
