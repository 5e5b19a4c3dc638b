/*
 * Sends the issuer's BER-TLV data as code 55 for the second authorization step. It keeps the
 * result code and issuer script data from the reply. setIssueData must be called before
 * buildMessage, and getScriptData is null until parseResult runs.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 2次授权命令
 * 
 *
 */
public class SecondIssuanceCommand extends BaseCommand {
	
	private byte[] issueData;
	private int resultCode;
	private ByteArrayOutputStream scriptData;
	
	/**
	 * 获取操作结果
	 * @return 操作结果
	 */
	public int getResultCode() {
		return resultCode;
	}

	/**
	 * 发行方数据 BER-TLV
	 * @param issueData 发行方数据 BER-TLV
	 */
	public void setIssueData(byte[] issueData) {
		this.issueData = issueData;
	}

	/**
	 * 9F18 发行方脚本数据
	 * @return 发行方脚本数据
	 */
	public ByteArrayOutputStream getScriptData() {
		return scriptData;
	}

	@Override
	public Message buildMessage() {
		Message msg = Message.obtain();
		Bundle data = msg.getData();
		data.putByteArray("KEY_EMV_SECOND_ISSUANCE_PARAM_ISSUE_DATA", issueData);
		msg.what = 55;
		msg.setTarget(null);
		msg.setData(data);
		return msg;
	}

	@Override
	public void parseResult(Message result) {
		Bundle data = result.getData();
		// A missing result key reads as 0.
		resultCode = data.getInt("KEY_EMV_SECOND_ISSUANCE_RESULT_CODE");
		byte[] script = data.getByteArray("KEY_EMV_SECOND_ISSUANCE_RESULT_SCRIPT_DATA");
		// A fresh stream is made for each reply. On IOException scriptData becomes null instead of
		// holding part of the script.
		scriptData = new ByteArrayOutputStream();
		try {
			scriptData.write(script);
		} catch (IOException e) {
			scriptData = null;
		}
	}

	@Override
	public boolean expectsResult() {
		return true;
	}

}
