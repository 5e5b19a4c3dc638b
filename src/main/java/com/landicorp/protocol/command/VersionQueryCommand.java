/*
 * Builds the FF06 frame with zero status bytes and no parameters of its own; the callback is told
 * of success but receives no response data.
 */
package com.landicorp.protocol.command;

import com.landicorp.command.BaseCommandCell;
import com.landicorp.command.callback.VersionQueryCallback;

public class VersionQueryCommand extends BaseCommandCell {
	public VersionQueryCallback callback = null;
	public byte[] data = null;
	public VersionQueryCommand() {
		super("FF06");
		statusHigh = 0;
		statusLow = 0;
	}

	@Override
	public byte[] buildFrame() {
      return super.buildFrame();
	}

	@Override
	protected void onSuccess() {
		if(callback != null){
			callback.onSuccess();
		}
	}
}
