/*
 * Sends DOL request bytes as code 58 and keeps both the result code and the returned DOL data as a
 * byte stream. setDolParam should run before buildMessage. Until parseResult runs, getResultCode
 * gives 0 and getDolData gives null.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 获取DOL数据命令
 * 
 *
 */
public class GetDolDataCommand extends BaseCommand {
	
	private int resultCode;
	private byte[] dolParam;
	private ByteArrayOutputStream dolData;

	/**
	 * 获取获取DOL数据命令结果
	 * @return 操作结果
	 */
	public int getResultCode() {
		return resultCode;
	}
	
	/**
	 * 发送获取DOL的参数
	 * @param dolParam DOL 参数
	 */
	public void setDolParam(byte[] dolParam) {
		this.dolParam = dolParam;
	}

	/**
	 * 获取DOL数据
	 * @return DOL 数据
	 */
	public ByteArrayOutputStream getDolData() {
		return dolData;
	}

	@Override
	public Message buildMessage() {
		Message msg = Message.obtain();
		Bundle data = msg.getData();
		data.putByteArray("KEY_EMV_GET_DOL_DATA_PARAM", dolParam);
		msg.what = 58;
		msg.setTarget(null);
		msg.setData(data);
		return msg;
	}

	@Override
	public void parseResult(Message result) {
		Bundle data = result.getData();
		resultCode = data.getInt("KEY_EMV_GET_DOL_DATA_RESULT_CODE");
		byte[] dol = data.getByteArray("KEY_EMV_GET_DOL_DATA_RESULT_DOL_DATA");
		// A new stream is built for each reply, so earlier data is never mixed in. On IOException
		// the field is set to null, so callers see no partial bytes.
		dolData = new ByteArrayOutputStream();
		try {
			dolData.write(dol);
		} catch (IOException e) {
			dolData = null;
		}
	}

	@Override
	public boolean expectsResult() {
		return true;
	}

}
