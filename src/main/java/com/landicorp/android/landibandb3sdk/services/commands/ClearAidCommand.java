/*
 * Sends a request with code 49 to clear AIDs and keeps the integer result that parseResult reads
 * from the reply. getResultCode returns 0 before that.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

/**
 * 清除AID命令
 * 
 *
 */
public class ClearAidCommand extends BaseCommand {
	
	private int resultCode;

	/**
	 * 获取清除结果
	 * @return 操作结果
	 */
	public int getResultCode() {
		return resultCode;
	}

	@Override
	public Message buildMessage() {
		Message msg = Message.obtain();
		// No Bundle is attached, so only the what code identifies this request.
		msg.what = 49;
		msg.setTarget(null);
		return msg;
	}

	@Override
	public void parseResult(Message result) {
		Bundle data = result.getData();
		resultCode = data.getInt("KEY_EMV_CLEAR_AID_RESULT_CODE");
	}

	@Override
	public boolean expectsResult() {
		return true;
	}

}
