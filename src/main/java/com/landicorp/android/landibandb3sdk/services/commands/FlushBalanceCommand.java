/*
 * Sends a list of AID entries as balance query conditions, using request code 39 under a
 * Parcelable list key. parseResult stores nothing, so no reply data is kept.
 */
package com.landicorp.android.landibandb3sdk.services.commands;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.bean.LDAIDEntry;

import java.util.ArrayList;
import java.util.List;

public class FlushBalanceCommand extends BaseCommand {

	private List<LDAIDEntry> balanceEntries;

	/**
	 * 设置余额查询条件
	 */
	public void setBalanceEntries(List<LDAIDEntry> balanceEntries) {
		this.balanceEntries = balanceEntries;
	}

	@Override
	public Message buildMessage() {
		Message msg = Message.obtain();
		Bundle data = msg.getData();
		// balanceEntries is copied into an ArrayList, so any List type can be sent.
		data.putParcelableArrayList(
				"KEY_FLUSH_BALANCE_PARAM",
				balanceEntries == null ? null : new ArrayList(balanceEntries));
		msg.what = 39;
		msg.setTarget(null);
		msg.setData(data);
		return msg;
	}

	@Override
	public void parseResult(Message result) {
	}

	@Override
	public boolean expectsResult() {
		return true;
	}
}
