/*
 * Stops the current trade by sending request code 56 with an empty Bundle. It keeps the integer
 * result from the reply for getResultCode, which reads 0 until parseResult runs.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

/**
 * 停止交易命令
 * 
 *
 */
public class StopTradeCommand extends BaseCommand {
	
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
		msg.what = 56;
		msg.setTarget(null);
		msg.setData(data);
		return msg;
	}

	@Override
	public void parseResult(Message result) {
		Bundle data = result.getData();
		resultCode = data.getInt("KEY_EMV_STOP_RESULT_CODE");
	}

	@Override
	public boolean expectsResult() {
		return true;
	}

}
