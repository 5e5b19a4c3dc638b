/*
 * Asks for version information of the type chosen by setVersionParam, sent as code 46, and keeps
 * the result code plus the returned version bytes as a stream. versionParam is 0 if never set.
 * Until parseResult runs, getVersionData gives null and getResultCode gives 0.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 获取Kernel版本信息
 * 
 *
 */
public class GetKernelVersionCommand extends BaseCommand {
	
	private ByteArrayOutputStream versionData;
	private int resultCode;
	private int versionParam;

	/**
	 * 设置Kernel版本参数
	 * @param versionParam Kernel版本类型
	 */
	public void setVersionParam(int versionParam) {
		this.versionParam = versionParam;
	}

	/**
	 * 获取版本信息
	 * @return Kernel版本信息
	 */
	public ByteArrayOutputStream getVersionData() {
		return versionData;
	}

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
		data.putInt("KEY_GET_EMV_KERNEL_VERSION_PARAM", versionParam);
		msg.what = 46;
		msg.setTarget(null);
		msg.setData(data);
		return msg;
	}

	@Override
	public void parseResult(Message result) {
		Bundle data = result.getData();
		byte[] out = data.getByteArray("KEY_GET_EMV_KERNEL_VERSION_RESULT_OUT_VERSION");
		resultCode = data.getInt("KEY_GET_EMV_KERNEL_VERSION_RESULT_CODE");
		// A new stream for each reply keeps bytes from earlier calls out, and an IOException
		// leaves the field null.
		versionData = new ByteArrayOutputStream();
		try {
			versionData.write(out);
		} catch (IOException e) {
			versionData = null;
		}
	}

	@Override
	public boolean expectsResult() {
		return true;
	}

}
