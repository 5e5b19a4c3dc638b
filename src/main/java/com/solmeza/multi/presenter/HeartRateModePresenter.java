/*
 * Keeps the heart-rate mode as Gson JSON in shared preferences, and on request sends it to the
 * device with the SET_HEART_RATE_MODE command.
 */
package com.solmeza.multi.presenter;

import android.text.TextUtils;

import com.solmeza.multi.jsonprotocol.HeartRateMode;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;
import com.solmeza.multi.util.DebugLog;
import com.solmeza.multi.util.SPUtils;

/**
 * 心率模式设置
 * 
 */
public class HeartRateModePresenter extends BasePresenter {

	/**
	 * With nothing stored, returns a fresh mode bound to the current bind id instead of null.
	 */
	public HeartRateMode getHeartRateMode() {
		String heartRateMode_str = (String) SPUtils.get(HeartRateMode_KEY, "");
		if (TextUtils.isEmpty(heartRateMode_str)) {
			return new HeartRateMode(getBindId());
		} else {
			return gson.fromJson(heartRateMode_str, HeartRateMode.class);
		}
	}

	public int setHeartRateMode(HeartRateMode heartRateMode, boolean isSend) {
		DebugLog.d("设置心率模式");
		DebugLog.d("HeartRateMode:" + heartRateMode.toString() + ",isSend:"
				+ isSend);
		// When sending, the mode is saved only if isAvailable() reports SUCCESS; otherwise nothing
		// is stored and that status is returned. Without sending, the mode is always saved and the
		// status is only reported.
		if (isSend) {
			if (isAvailable() == SUCCESS) {
				SPUtils.put(HeartRateMode_KEY, gson.toJson(heartRateMode));
				return sendCmd(heartRateMode,
						ProtocolEvt.SET_HEART_RATE_MODE.toIndex());
			} else {
				return isAvailable();
			}
		} else {
			SPUtils.put(HeartRateMode_KEY, gson.toJson(heartRateMode));
			return isAvailable();
		}
	}
	
	public int setHeartRateMode(HeartRateMode heartRateMode) {
		return setHeartRateMode(heartRateMode, true);
	}
	
	/**
	 * Builds a default mode for the bind id, sets only its mode field, and sends it.
	 */
	public int setHeartRateMode(int mode) {
		DebugLog.d("设置心率模式");
		HeartRateMode heartRateMode = new HeartRateMode(getBindId());
		heartRateMode.mode = mode;
		return setHeartRateMode(heartRateMode);
	}

	public void removeHeartRateMode() {
		remove(HeartRateMode_KEY);
	}
	
	public static final String HeartRateMode_KEY = "HeartRateMode_KEY";
}
