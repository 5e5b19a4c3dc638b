/*
 * Keeps the sleep period as Gson JSON in shared preferences, and can push it to the device with
 * the JSON_SET_SLEEP_PERIOD command.
 */
package com.solmeza.multi.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.solmeza.multi.jsonprotocol.SleepPeriod;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;
import com.solmeza.multi.util.DebugLog;
import com.solmeza.multi.util.SPUtils;

/**
 * 睡眠时间段设置
 */
public class SleepPeriodPresenter extends BasePresenter {
	private Gson gson;

	public SleepPeriodPresenter() {
		gson = new Gson();
	}

	/**
	 * Returns a default SleepPeriod when nothing is stored.
	 */
	public SleepPeriod getSleepPeriod() {
		String sp = (String) SPUtils.get(SleepPeriod_KEY, "");
		if(TextUtils.isEmpty(sp)){
			return new SleepPeriod();
		}else{
			return gson.fromJson(sp, SleepPeriod.class);
		}
	}

	public void addSleepPeriod(SleepPeriod sleepPeriod, boolean isSend) {

		DebugLog.d("sleepPeriod:" + sleepPeriod.toString() + ",isSend:"
				+ isSend);

		// With sending, the period is saved and sent only when isAvailable() is SUCCESS. Otherwise
		// nothing is stored, and the caller is not told, because the method returns nothing and
		// drops the result of sendCmd.
		if (isSend) {
			if (isAvailable() == SUCCESS) {
				SPUtils.put(SleepPeriod_KEY, gson.toJson(sleepPeriod));
				sendCmd(sleepPeriod, ProtocolEvt.JSON_SET_SLEEP_PERIOD.toIndex());
			}
		} else {
			SPUtils.put(SleepPeriod_KEY, gson.toJson(sleepPeriod));
		}
	}

	public void addSleepPeriod(SleepPeriod sleepPeriod) {
		addSleepPeriod(sleepPeriod, true);
	}
	
	public void removeSleepPeriod(){
		remove(SleepPeriod_KEY);
	}

	public static final String SleepPeriod_KEY = "SleepPeriod_KEY";

}
