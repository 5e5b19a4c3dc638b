/*
 * Builds a bare message with what code 70 and no payload. Its reply is ignored, and isReady always
 * returns true, so the command can be sent at once.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Message;

public class CancelCommand extends BaseCommand {
	@Override
	public Message buildMessage() {
		Message msg = Message.obtain();
		msg.what = 70;
		return msg;
	}

	@Override
	public void handleResult(Message message) {
	}

	@Override
	public boolean isReady() {
		return true;
	}
}
