/*
 * Drives one BLE connection request through IntentServiceCompat and retries it after errors.
 * startConnectionRequest stores the request and listener, installs mConnectionCallback as the
 * service's static callback and starts the service; the callback forwards progress, version data
 * and completion to the ScrenCfgListener. Errors go through dispatchConnectError on the
 * main-looper handler, which either reports reconnecting and repeats the same request 500 ms later
 * as a continuation, or reports failure. The retry count and start time live in the instance and
 * are reset only by a new request.
 */
package com.zalsarel.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.zalsarel.android.api.ble.ErrorParser;
import com.zalsarel.lib.core.ConnectRequestInfo;
import com.zalsarel.lib.core.ConnectionCallback;
import com.zalsarel.lib.core.IntentServiceCompat;
import com.zalsarel.lib.core.SimpleConnectionListener;
import com.zalsarel.lib.core.response.BaseAppResponseV2;
import com.zalsarel.lib.core.response.entity.VersionPowerInfo;

public class BleConnectionHelper {

	/**
	 * Retry count checked against mRetryTimes; failure is reported only once this count and
	 * MAX_TIME_OUT are both reached.
	 */
	private static final int MAX_RETRY_TIMES = 5;

	/**
	 * Elapsed-time budget in milliseconds (50,000), measured from mStartTime.
	 */
	private static final int MAX_TIME_OUT = 50 * 1000;

	public static interface ScrenCfgListener {

		public void onConnecting();

		public void onReconnecting();

		public void onConnectFailed(int errorCode, String errorMsg);

		public void onSuccess(BaseAppResponseV2.ResponseCommandType commandType);

		public void onVersionPowerRead(VersionPowerInfo version);
	}

	private BleConnectionHelper() {
	}

	/**
	 * The handler is bound to the context's main looper, so error decisions and delayed retries
	 * run on the main thread.
	 */
	public static BleConnectionHelper newInstance(Context context) {
		BleConnectionHelper helper = new BleConnectionHelper();
		helper.mStartTime = 0;
		helper.mRetryTimes = 0;
		helper.mContext = context;
		helper.mHandler = new Handler(context.getMainLooper());
		return helper;
	}

	private long mStartTime;

	private ConnectRequestInfo mRequestInfo;

	private ScrenCfgListener mResultListener;

	private Context mContext;

	private int mRetryTimes = 0;

	private Handler mHandler;

	/**
	 * isNewRequest true restarts the retry count and clock; the retry path passes false so both
	 * carry over across attempts.
	 */
	public void startConnectionRequest(ConnectRequestInfo info,
			ScrenCfgListener listener, boolean isNewRequest) {

		mRetryTimes = isNewRequest ? 0 : mRetryTimes;

		mStartTime = isNewRequest ? System.currentTimeMillis() : mStartTime;

		this.mRequestInfo = info;
		this.mResultListener = listener;

		Intent intent = new Intent(mContext, IntentServiceCompat.class);
		intent.putExtra("requestInfo", info);
		// The service holds one static callback, so it is set before starting the service and the
		// latest caller's helper receives the events.
		IntentServiceCompat.mCallback = mConnectionCallback;
		mContext.startService(intent);
	}

	private ConnectionCallback mConnectionCallback = new SimpleConnectionListener() {
		@Override
		public void onConnecting(BaseAppResponseV2.ResponseCommandType commandType) {
			mResultListener.onConnecting();
		}

		@Override
		public void onConnectError(int errorCode) {
			dispatchConnectError(errorCode);
		}

		@Override
		public void onReadVersionData(VersionPowerInfo version) {
			mResultListener.onVersionPowerRead(version);
		}

		@Override
		public void onRequestCompletely() {

			// Reads the command type from the stored request, so mRequestInfo must already be set
			// by startConnectionRequest when completion arrives.
			BaseAppResponseV2.ResponseCommandType commandType = mRequestInfo.getCommandType();
			mResultListener.onSuccess(commandType);
		}

	};

	private void dispatchConnectError(final int errorCode) {
		final String errorMsg = ErrorParser.parse(errorCode);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Pre-increment counts this error first, so the fifth error makes lessThanMax
				// false. Because the test uses OR, a retry happens while either limit still holds:
				// the 7th error at 20 s still retries since 20,000 < 50,000, and failure needs
				// both 5 or more errors and at least 50 s elapsed.
				boolean lessThanMax = ++mRetryTimes < MAX_RETRY_TIMES;
				long requestTime = System.currentTimeMillis() - mStartTime;
				boolean lessThanTimeout = requestTime < MAX_TIME_OUT;
				if (lessThanMax || lessThanTimeout) {
					mResultListener.onReconnecting();
					startCommandRequest();
				} else {
					mResultListener.onConnectFailed(errorCode, errorMsg);
				}
			}
		});

	}

	/**
	 * Waits 500 ms, then resends the stored request and listener with isNewRequest false.
	 */
	private void startCommandRequest() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startConnectionRequest(mRequestInfo, mResultListener, false);
			}
		}, 500);
	}
}
