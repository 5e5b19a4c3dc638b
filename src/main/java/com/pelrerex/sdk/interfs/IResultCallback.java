package com.pelrerex.sdk.interfs;

import com.pelrerex.sdk.manager.CallbackData;

public interface IResultCallback<T> {
	void onResultCallback(CallbackData<T> callbackData);
}
