/*
 * Builds the FF05 frame with both status bytes zero and reports success to the optional callback
 * without passing on any response data.
 */
package com.landicorp.protocol.command;

import com.landicorp.command.BaseCommandCell;
import com.landicorp.command.callback.DeviceStatusCallback;

public class DeviceStatusCommand extends BaseCommandCell {

	public DeviceStatusCallback callback = null;
	public byte[] data = null;
	
	public DeviceStatusCommand() {
		super("FF05");
		statusHigh = 0;
		statusLow = 0;
	}

	@Override
	protected void onSuccess() {
		if(callback != null){
			callback.onSuccess();
		}
	}
}
