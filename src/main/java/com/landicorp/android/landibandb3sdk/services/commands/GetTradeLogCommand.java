/*
 * Requests trade clearing data with code 47 and no payload. It then keeps the result code and the
 * returned log bytes as a stream for getTradeLogs.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 获取交易结果（交易清算数据）命令
 * 
 *
 */
public class GetTradeLogCommand extends BaseCommand {
	
	private ByteArrayOutputStream tradeLogs;
	private int resultCode;
	
	/**
	 * 获取交易清算数据
	 * @return 交易清算数据
	 */
	public ByteArrayOutputStream getTradeLogs() {
		return tradeLogs;
	}

	/**
	 * 获取操作结果
	 * @return 操作结果
	 */
	public int getResultCode(){
		return resultCode;
	}

	@Override
	public Message buildMessage() {
		Message msg = Message.obtain();
		msg.what = 47;
		msg.setTarget(null);
		return msg;
	}

	@Override
	public void parseResult(Message result) {
		Bundle data = result.getData();
		byte[] out = data.getByteArray("KEY_EMV_GET_TRADE_LOG_RESULT_CARD_LOGS");
		resultCode = data.getInt("KEY_EMV_GET_TRADE_LOG_RESULT_CODE");
		// The stream is recreated on each parse. If the write throws, tradeLogs is null, so check
		// it before reading.
		tradeLogs = new ByteArrayOutputStream();
		try {
			tradeLogs.write(out);
		} catch (IOException e) {
			tradeLogs = null;
		}
	}

	@Override
	public boolean expectsResult() {
		return true;
	}

}
