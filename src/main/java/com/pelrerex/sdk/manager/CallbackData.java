package com.pelrerex.sdk.manager;

/**
 * The result of one request: status (see constant.StatusCode, 0 is success), the result object,
 * and the callback type that tells which request it answers.
 */
public class CallbackData<T> {
	private int status;
	private T result;
	private short callbackType;
	private short notifyType;

	public boolean isSuccess() {
		return status == 0;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	public short getCallbackType() {
		return callbackType;
	}

	public void setCallbackType(short callbackType) {
		this.callbackType = callbackType;
	}

	public void setNotifyType(short notifyType) {
		this.notifyType = notifyType;
	}

	@Override
	public String toString() {
		return "CallbackData [status=" + status + ", callbackType=" + callbackType + ", notifyType=" + notifyType
				+ ", result=" + result + "]";
	}
}
