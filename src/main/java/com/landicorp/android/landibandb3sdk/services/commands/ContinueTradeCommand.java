/*
 * Continues a started EMV trade by sending the chosen candidate AID index as request code 54. It
 * then keeps the result code and a new set of candidate AID bytes from the reply. setAidIndex must
 * come before buildMessage, or index 0 is sent.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 继续交易命令
 * 
 *
 */
public class ContinueTradeCommand extends BaseCommand {

	private int aidIndex;
	private ByteArrayOutputStream candidateAids;
	private int resultCode;
	
	/**
	 * 获取操作结果
	 * @return 操作结果
	 */
	public int getResultCode() {
		return resultCode;
	}
	
	/**
	 * 设置终端中AID列表索引
	 * @param aidIndex 候选AID索引
	 */
	public void setAidIndex(int aidIndex) {
		this.aidIndex = aidIndex;
	}
	
	/**
	 * 获取候选AID
	 */
	public ByteArrayOutputStream getCandidateAids() {
		return candidateAids;
	}

	@Override
	public Message buildMessage() {
		Message msg = Message.obtain();
		Bundle data = msg.getData();
		data.putInt("KEY_EMV_CONTINUE_TRADE_PARAM_AID_INDEX", aidIndex);
		msg.what = 54;
		msg.setTarget(null);
		msg.setData(data);
		return msg;
	}

	@Override
	public void parseResult(Message result) {
		Bundle data = result.getData();
		resultCode = data.getInt("KEY_EMV_CONTINUE_TRADE_RESULT_CODE");
		byte[] cad = data.getByteArray("KEY_EMV_CONTINUE_TRADE_RESULT_CANDIDATE_AIDS");
		// A fresh stream is made on every parse, so an earlier reply's bytes are never appended
		// to. If writing fails, the field becomes null instead of holding partial bytes.
		candidateAids = new ByteArrayOutputStream();
		try {
			candidateAids.write(cad);
		} catch (IOException e) {
			candidateAids = null;
		}
	}

	@Override
	public boolean expectsResult() {
		return true;
	}

}
