package com.pelrerex.sdk.manager;

import android.os.Handler;
import android.os.Looper;

import com.pelrerex.sdk.interfs.IBaseCallback;
import com.pelrerex.sdk.interfs.IDeviceManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the device managers: the link state, the device's address and type, and the helpers
 * that listen. State changes reach the listeners on the main thread; request results come on the
 * thread that finished the request.
 */
public abstract class DeviceManager implements IDeviceManager {
	protected final String TAG = getClass().getSimpleName();
	protected static final ExecutorService sTheadExecutor = Executors.newCachedThreadPool();

	public enum ConnectType {
		BLE, TCP
	}

	protected CONNECTION_STATE mConnectionState = CONNECTION_STATE.DISCONNECT;
	protected ConnectType mConnectType;
	protected String address;
	protected DeviceType deviceType;
	private final List<IBaseCallback> mCallbacks = new CopyOnWriteArrayList<>();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public void registCallBack(IBaseCallback callback) {
		if (callback != null && !mCallbacks.contains(callback)) {
			mCallbacks.add(callback);
		}
	}

	public String getAddress() {
		return address;
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}

	@Override
	public CONNECTION_STATE getConnectionState() {
		return mConnectionState;
	}

	@Override
	public boolean isConnected() {
		return mConnectionState == CONNECTION_STATE.CONNECTED;
	}

	/**
	 * True for a successful request that brought a result.
	 */
	protected boolean checkCallbackDataStatus(CallbackData data) {
		return data != null && data.isSuccess() && data.getResult() != null;
	}

	protected void callbackState(final CONNECTION_STATE state) {
		mConnectionState = state;
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (IBaseCallback callback : mCallbacks) {
					callback.onStateChanged(DeviceManager.this, state);
				}
			}
		});
	}

	protected void dataCallback(CallbackData data) {
		for (IBaseCallback callback : mCallbacks) {
			callback.onResultCallback(data);
		}
	}
}
