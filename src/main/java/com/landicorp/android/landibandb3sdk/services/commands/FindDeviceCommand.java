/*
 * Sends the bytes given to setFindParam as request code 6. parseResult keeps nothing from the
 * reply, so there is no result getter.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

public class FindDeviceCommand extends BaseCommand {
	
	/**
	 * Public, so callers may also assign it directly before buildMessage.
	 */
	public byte[] findParam;
	
	public void setFindParam(byte[] findParam) {
		this.findParam = findParam;
	}

	@Override
	public Message buildMessage() {
		Message msg = Message.obtain();
		Bundle data = msg.getData();
		data.putByteArray("KEY_FIND_DEVICE_PARAM", findParam);
		msg.what = 6;
		msg.setTarget(null);
		msg.setData(data);
		return msg;
	}

	@Override
	public void parseResult(Message result) {
	}

	@Override
	public boolean expectsResult() {
		return true;
	}
}
