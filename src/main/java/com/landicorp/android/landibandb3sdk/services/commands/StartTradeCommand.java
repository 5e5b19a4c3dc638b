/*
 * Starts an EMV trade. The four setters fill the trade type, amount, date and force-online value,
 * buildMessage packs them with code 53, and parseResult stores the result code and candidate AID
 * bytes from the reply. Unset ints go out as 0 and an unset date as null, so set each value first.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 开始交易命令
 * 
 *
 */
public class StartTradeCommand extends BaseCommand {

	private int tradeType;

	private int amount;

	private int forceOnline;

	private ByteArrayOutputStream candidateAids;

	private int resultCode;

	/**
	 * The date bytes are sent as given, and no length or format is checked here.
	 */
	private byte[] date;

	/**
	 * 获取操作结果
	 * 
	 * @return 操作结果
	 */
	public int getResultCode() {
		return resultCode;
	}

	/**
	 * 设置交易类型
	 * 
	 * @param tradeType
	 *            交易类型
	 */
	public void setTradeType(int tradeType) {
		this.tradeType = tradeType;
	}

	/**
	 * 设置交易金额
	 * 
	 * @param amount
	 *            交易金额
	 */
	public void setAmount(int amount) {
		this.amount = amount;
	}

	/**
	 * 设置交易特殊处理
	 * 
	 * @param forceOnline
	 *            交易特殊处理
	 */
	public void setForceOnline(int forceOnline) {
		this.forceOnline = forceOnline;
	}

	public void setDate(byte[] date) {
		this.date = date;
	}

	/**
	 * 获取候选AID
	 * 
	 * @return 候选AID
	 */
	public ByteArrayOutputStream getCandidateAids() {
		return candidateAids;
	}

	@Override
	public Message buildMessage() {
		Message msg = Message.obtain();
		Bundle data = msg.getData();
		data.putInt("KEY_EMV_START_TRADE_PARAM_TRADE_TYPE", tradeType);
		data.putInt("KEY_EMV_START_TRADE_PARAM_AMOUNT", amount);
		// The date goes out as a byte array, while the other three values are sent as ints.
		data.putByteArray("KEY_EMV_START_TRADE_PARAM_DATE", date);
		data.putInt("KEY_EMV_START_TRADE_PARAM_FORCEONLINE", forceOnline);
		msg.what = 53;
		msg.setTarget(null);
		msg.setData(data);
		return msg;
	}

	@Override
	public void parseResult(Message result) {
		Bundle data = result.getData();
		resultCode = data.getInt("KEY_EMV_START_TRADE_RESULT_CODE");
		byte[] cad = data.getByteArray("KEY_EMV_START_TRADE_RESULT_CANDIDATE_AIDS");
		// The stream is replaced on each parse, so earlier candidates are not appended to. If the
		// write fails, the field is null.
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
