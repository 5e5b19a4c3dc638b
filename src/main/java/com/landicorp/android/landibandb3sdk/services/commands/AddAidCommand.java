/*
 * Sends one EMV AID parameter block to the device as request code 48 and keeps the integer result
 * it reports. Call setAidParam before buildMessage. getResultCode reads 0 until parseResult has
 * stored the reply.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

/**
 * 增加AID命令
 * 
 *
 */
public class AddAidCommand extends BaseCommand {
	
	private byte[] aidParam;
	private int resultCode;
	
	/**
	 * 设置AID参数
	 * @param aidParam EMV AID数据
	 */
	public void setAidParam(byte[] aidParam) {
		this.aidParam = aidParam;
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
		data.putByteArray("KEY_EMV_ADD_AID_PARAM", aidParam);
		msg.what = 48;
		msg.setTarget(null);
		msg.setData(data);
		return msg;
	}

	@Override
	public void parseResult(Message result) {
		Bundle data = result.getData();
		// Bundle.getInt gives 0 when the reply lacks this key.
		resultCode = data.getInt("KEY_EMV_ADD_AID_RESULT_CODE");
	}

	@Override
	public boolean expectsResult() {
		return true;
	}

}
