/*
 * Builds a payload-free message with what code 2 and no target. Nothing is read from the reply,
 * and isReady always returns true.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Message;

public class DisconnectDeviceCommand extends BaseCommand {
	@Override
	public Message buildMessage() {
		Message msg = Message.obtain();
		msg.what = 2;
		msg.setTarget(null);
		return msg;
	}

	@Override
	public void handleResult(Message message) {
		// void
	}

	@Override
	public boolean isReady() {
		return true;
	}
}
