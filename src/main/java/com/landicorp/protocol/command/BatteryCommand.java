/*
 * Builds the FE01 frame with the caller-set value as high status byte and zero as low, and reports
 * success to the optional callback.
 */
package com.landicorp.protocol.command;

import com.landicorp.command.BaseCommandCell;
import com.landicorp.command.callback.BatteryCallback;

public class BatteryCommand extends BaseCommandCell {

	public BatteryCallback callback = null;
	public byte value;
	
	public BatteryCommand() {
		super("FE01");
		this.statusLow = 0x00;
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
