/*
 * Sends a PUK data block to the device as request code 50 and keeps the integer result of the
 * reply. setPukParam has to be called before buildMessage. getResultCode holds 0 until parseResult
 * runs.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

/**
 * 增加PUK命令
 *
 */
public class AddPukCommand extends BaseCommand {
	
	private byte[] pukParam;
	private int resultCode;
	
	/**
	 * 设置PUK参数
	 * @param pukParam PUK数据
	 */
	public void setPukParam(byte[] pukParam) {
		this.pukParam = pukParam;
	}

	/**
	 * 获取添加结果
	 * @return 操作结果
	 */
	public int getResultCode() {
		return resultCode;
	}

	@Override
	public Message buildMessage() {
		Message msg = Message.obtain();
		Bundle data = msg.getData();
		data.putByteArray("KEY_EMV_ADD_PUK_PARAM", pukParam);
		msg.what = 50;
		msg.setTarget(null);
		msg.setData(data);
		return msg;
	}

	@Override
	public void parseResult(Message result) {
		Bundle data = result.getData();
		// Bundle.getInt returns 0 if the reply lacks this key.
		resultCode = data.getInt("KEY_EMV_ADD_PUK_RESULT_CODE");
	}

	@Override
	public boolean expectsResult() {
		return true;
	}

}
