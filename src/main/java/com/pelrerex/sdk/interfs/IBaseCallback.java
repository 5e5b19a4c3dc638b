package com.pelrerex.sdk.interfs;

import com.pelrerex.sdk.manager.CallbackData;

public interface IBaseCallback extends IConnectionStateCallback {
	void onResultCallback(CallbackData callbackData);
}
