/*
 * Passes a block of APDU command bytes to the device as request code 41 and keeps the raw response
 * bytes. Call setApduParam before buildMessage. getApduResult returns null until parseResult has
 * run.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

/**
 * APDU执行命令
 * 
 *
 */
public class ExecApduCommand extends BaseCommand {
	
	private byte[] apduParam;
	private byte[] apduResult;
	
	/**
	 * 设置APDU指令集
	 * @param apduParam APDU指令数据
	 */
	public void setApduParam(byte[] apduParam) {
		this.apduParam = apduParam;
	}

	/**
	 * 获取APDU执行结果
	 * @return APDU执行结果
	 */
	public byte[] getApduResult() {
		return apduResult;
	}

	@Override
	public Message buildMessage() {
		Message msg = Message.obtain();
		Bundle data = msg.getData();
		data.putByteArray("KEY_EXEC_APDU_PARAM", apduParam);
		msg.what = 41;
		msg.setTarget(null);
		msg.setData(data);
		return msg;
	}

	@Override
	public void parseResult(Message result) {
		Bundle data = result.getData();
		// getByteArray gives null if the reply lacks this key.
		apduResult = data
				.getByteArray("KEY_EXEC_APDU_RESULT");
	}

	@Override
	public boolean expectsResult() {
		return true;
	}

}
