/*
 * Registers a single AID with a match mode on the device as request code 52, then keeps the
 * integer result of the reply. Both setters should run before buildMessage, because it copies the
 * current field values. If setPartSelect was never called, partSelect goes out as 0.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

/**
 * 增加AID项命令
 * 
 *
 */
public class AddAidItemCommand extends BaseCommand {
	
	private int partSelect;
	private byte[] aid;
	private int resultCode;
	
	/**
	 * 设置匹配方式
	 * @param partSelect 匹配方式
	 */
	public void setPartSelect(int partSelect) {
		this.partSelect = partSelect;
	}

	/**
	 * 设置AID参数
	 * @param aid AID数据
	 */
	public void setAid(byte[] aid) {
		this.aid = aid;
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
		data.putByteArray("KEY_EMV_ADD_AID_ITEM_PARAM_AID", aid);
		data.putInt("KEY_EMV_ADD_AID_ITEM_PARAM_PART_SELECT", partSelect);
		msg.what = 52;
		msg.setTarget(null);
		msg.setData(data);
		return msg;
	}

	@Override
	public void parseResult(Message result) {
		Bundle data = result.getData();
		// A reply without this key reads as 0, the same value as before any reply.
		resultCode = data.getInt("KEY_EMV_ADD_AID_ITEM_RESULT_CODE");
	}

	@Override
	public boolean expectsResult() {
		return true;
	}

}
