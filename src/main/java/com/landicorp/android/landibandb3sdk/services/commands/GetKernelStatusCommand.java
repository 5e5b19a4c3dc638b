/*
 * Requests a status value with code 57 and an empty Bundle, then stores the integer the reply
 * holds under the key that parseResult reads.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

/**
 * 获取Kernel状态命令
 * 
 *
 */
public class GetKernelStatusCommand extends BaseCommand {

	/** 操作结果 **/
	private int resultCode;
	

	/**
	 * 获取操作结果
	 * @return 操作结果
	 */
	public int getResultCode() {
		return resultCode;
	}

	@Override
	public Message buildMessage() {
		Message msg = Message.obtain();
		Bundle data = msg.getData();
		msg.what = 57;
		msg.setTarget(null);
		msg.setData(data);
		return msg;
	}

	@Override
	public void parseResult(Message result) {
		Bundle data = result.getData();
		// getInt returns 0 if the reply lacks this key, the same value as before any reply.
		resultCode = data.getInt("KEY_GET_EMV_KERNEL_VERSION_RESULT");
	}

	@Override
	public boolean expectsResult() {
		return true;
	}

}
