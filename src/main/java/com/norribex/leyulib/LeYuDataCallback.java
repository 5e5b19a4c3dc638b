package com.norribex.leyulib;

/**
 * Receives each decoded frame: a LeYuRealData or a LeYuDataLog.
 */
public interface LeYuDataCallback {
	void onData(Object data);
}
