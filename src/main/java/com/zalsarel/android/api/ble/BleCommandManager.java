/*
 * Runs one BLE command through to its result for a screen: it passes the request to
 * IntentServiceCompat, retries after connect errors, and then reads advertisements for the
 * outcome. startCommandWithIntentService stores the request and listener and sets
 * mConnectionCallback as the service's static callback. dispatchConnectError either restarts the
 * same request after 500 ms or reports failure. When wifi or display configuration succeeds,
 * mScanHandler restarts a BLE scan every 6 seconds, and each advertisement from the target is
 * parsed into an OK, error or updating result. The listener, request and retry state are shared
 * fields, so one instance handles one command at a time.
 */
package com.zalsarel.android.api.ble;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zalsarel.android.api.R;
import com.zalsarel.android.api.utils.TextUtil;
import com.zalsarel.lib.core.BleScannerJB;
import com.zalsarel.lib.core.ConnectRequestInfo;
import com.zalsarel.lib.core.ConnectionCallback;
import com.zalsarel.lib.core.IntentServiceCompat;
import com.zalsarel.lib.core.SimpleConnectionListener;
import com.zalsarel.lib.core.response.BaseAppResponseV2;
import com.zalsarel.lib.core.response.BaseAppResponseV2.ResponseCommandType;
import com.zalsarel.lib.core.scan.parser.FlagTranslator;
import com.zalsarel.lib.core.scan.parser.ScanUtils;
import com.zalsarel.lib.core.scan.protocal.DTOScaleManafactureV2;
import com.zalsarel.lib.core.utils.Trace;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public class BleCommandManager {

	private ScrennCfgListener mResultListener;

	/**
	 * Counts connect errors since the last new request; only startCommandWithIntentService with
	 * isNew true resets it.
	 */
	private int mRetryTimes = 0;

	private static final int MAX_RETRY_TIMES = 5;

	/**
	 * Milliseconds allowed after mStartTime before a connect error is reported instead of retried.
	 */
	private static final int MAX_TIME_OUT = 50000;

	private long mStartTime;

	private ConnectRequestInfo mRequestInfo;

	private Activity mActivity;

	public BleCommandManager(Activity activity) {

		this.mActivity = activity;
	}

	/**
	 * isNew true starts a fresh attempt, setting the retry count to 0 and restarting the clock.
	 * The retry path passes false, so the count and start time carry over.
	 */
	public void startCommandWithIntentService(ConnectRequestInfo requestInfo, ScrennCfgListener listener, boolean isNew) {

		mRetryTimes = isNew ? 0 : mRetryTimes;
		mStartTime = isNew ? System.currentTimeMillis() : mStartTime;

		this.mRequestInfo = requestInfo;
		mResultListener = listener;

		Intent intent = new Intent(mActivity, IntentServiceCompat.class);
		intent.putExtra("requestInfo", requestInfo);

		// The service reads this static field, so it must be set before startService, and a later
		// call replaces it.
		IntentServiceCompat.mCallback = mConnectionCallback;

		mActivity.startService(intent);
	}

	/**
	 * Runs on the UI thread. Only wifi and display configuration get a follow-up; other command
	 * types get no result callback from here.
	 */
	protected void dispatchSucceedResult() {

		switch (mRequestInfo.getCommandType()) {
			case request_config_wifi:
			case request_config_display:
				Trace.e("Continue starting ble scanning to detect desired result...");
				// The first scan starts only when this message fires, 6 s after success; the
				// handler then keeps rescheduling itself.
				mScanHandler.sendEmptyMessageDelayed(0, 6 * 1000);
				break;
		}
	}

	/**
	 * Forwards service events: connecting is reported as updating, errors go to the retry logic,
	 * and completion is moved onto the UI thread.
	 */
	private ConnectionCallback mConnectionCallback = new SimpleConnectionListener() {

		@Override
		public void onConnecting(ResponseCommandType responseCommandType) {

			mResultListener.onBleCommandResult(ScrennCfgListener.BLE_RESULT_UPDATEING, mRequestInfo.getCommandType(), mActivity.getString(R.string.ble_connecting));
			Trace.e("\n->***onConnecting with command: " + responseCommandType.name());
		}

		@Override
		public void onConnectError(int error) {

			Trace.e("\n->***onConnectError, error: " + error);
			dispatchConnectError(error);
		}

		@Override
		public void onRequestCompletely() {

			Trace.e("\n->***命令成功完成 for command: " + mRequestInfo.getCommandType().name());

			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					dispatchSucceedResult();
				}
			});
		}
	};

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * this manager. Each message restarts the scan and queues the next one, making a loop that
	 * only stopScan(true) ends by removing message 0.
	 */
	private Handler mScanHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			// Stops first so scanCallback is not registered twice; false keeps the loop message
			// pending.
			stopScan(false);
			startScan();
			sendEmptyMessageDelayed(0, 6 * 1000);
		}
	};

	private void startScan() {

		final ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setReportDelay(0)
				.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES).setUseHardwareBatchingIfSupported(true).setUseHardwareCallbackTypesIfSupported(true).build();
		final List<ScanFilter> filters = new ArrayList<ScanFilter>();
		// Only advertisements carrying this service UUID reach scanCallback; the device address is
		// checked later.
		filters.add(new ScanFilter.Builder().setServiceUuid(BleScannerJB.MO_CON_SERVICE_UUID).build());
		final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
		scanner.startScan(filters, settings, scanCallback);
	}

	/**
	 * needKillLeScan true also cancels the 6 s restart loop; false only stops the current scan.
	 */
	private void stopScan(boolean needKillLeScan) {

		BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
		if (scanner != null) {
			scanner.stopScan(scanCallback);
		}

		if (needKillLeScan) {
			mScanHandler.removeMessages(0);
		}
	}

	private ScanCallback scanCallback = new ScanCallback() {

		@Override
		public void onScanResult(int callbackType, ScanResult result) {

			onHandleManafactureData(result.getScanRecord(), result.getDevice());
		}
	};

	// 重新连接此设备，重发指令
	private void startCommandRequest() {

		// Handler() binds to the calling thread's looper, which is the UI thread here because
		// dispatchConnectError calls this inside runOnUiThread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				startCommandWithIntentService(mRequestInfo, mResultListener, false);
			}
		}, 500);
	}

	/**
	 * Counts the error and, on the UI thread, chooses between a retry and a final error result.
	 */
	private void dispatchConnectError(final int error) {

		final String errorMessage = ErrorParser.parse(error);

		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				mRetryTimes++;
				// The count rises before the check, so with MAX_RETRY_TIMES 5, errors one to five
				// retry and the sixth reports an error.
				boolean touchLimit = mRetryTimes > MAX_RETRY_TIMES;
				// Measured from mStartTime, which retries keep. For example, an error 51000 ms
				// after the first start reports failure even if fewer than five retries were used.
				boolean timeOut = System.currentTimeMillis() - mStartTime < MAX_TIME_OUT ? false : true;

				if (touchLimit || timeOut) {
					mResultListener.onBleCommandResult(ScrennCfgListener.BLE_RESULT_ERROR, mRequestInfo.getCommandType(), mActivity.getString(R.string.ble_connect_error));
					Trace.e("连接改设备出错，请尝试将蓝牙重启后再试. 错误类型： " + errorMessage);
				} else {
					Trace.e("连接出错： " + errorMessage + "Retry (monitor user taps start button)..." + mRetryTimes);
					mResultListener.onBleCommandResult(ScrennCfgListener.BLE_RESULT_UPDATEING, mRequestInfo.getCommandType(), mActivity.getString(R.string.ble_reconnect));
					startCommandRequest();
				}
			}

		});

	}

	protected void onHandleManafactureData(ScanRecord scanRecord, BluetoothDevice mDevice) {

		String address = mRequestInfo.getTargetDevice();
		// Results from any device other than the request's target, compared ignoring case, are
		// dropped; an invalid target address drops all of them.
		if (!TextUtil.isValidate(address) || !address.equalsIgnoreCase(mDevice.getAddress())) {
			return;
		}

		SparseArray<byte[]> manufactureMap = scanRecord.getManufacturerSpecificData();
		// Only the first manufacturer entry is read; an advertisement without one is ignored.
		if (manufactureMap == null || manufactureMap.size() == 0) {
			return;
		}
		int key = manufactureMap.keyAt(0);
		byte[] array = manufactureMap.get(key);
		if (array == null) {
			return;
		}

		// The bytes of the first manufacturer entry are parsed into flags, and the request's
		// command type decides which flag is read.
		DTOScaleManafactureV2 mScanScaleManafacure = ScanUtils.parserManufacturerFromAdvertisement(array);
		analysisManafactureResult(mRequestInfo.getCommandType(), mScanScaleManafacure);
	}

	/**
	 * Last translated flag message, shared by both command types. It is logged only when it
	 * changes and is sent with results other than the timeout ones.
	 */
	private String transMessage;

	/**
	 * Each branch either ends the scan loop with OK or error, or reports updating and leaves the
	 * loop running.
	 */
	private void analysisManafactureResult(ResponseCommandType type, DTOScaleManafactureV2 manaFactureData) {

		switch (type) {
			case request_config_wifi:

				int displayWifiFlag = manaFactureData.getDisplayWifiFlag();

				String wifiMessage = FlagTranslator.transWifiFlag(mActivity.getApplicationContext(), displayWifiFlag);
				if (!TextUtils.equals(transMessage, wifiMessage)) {
					transMessage = wifiMessage;
					Trace.e(transMessage);
				}

				// 是否有结果
				boolean noResult = displayWifiFlag == 0x01 || displayWifiFlag == 0x10;

				// Flag 0x00 ends with the connect-timeout text and 0x111 ends OK. Any value other
				// than 0x01 and 0x10 ends with an error, while 0x01 and 0x10 report updating and
				// keep scanning.
				if (displayWifiFlag == 0x00) {
					stopScan(true);
					mResultListener.onBleCommandResult(ScrennCfgListener.BLE_RESULT_ERROR, ResponseCommandType.request_config_wifi, mActivity.getString(R.string.wifi_config_connectouttime));
					Trace.e("Done！0x000");
				} else if (displayWifiFlag == 0x111) {
					stopScan(true);
					mResultListener.onBleCommandResult(ScrennCfgListener.BLE_RESULT_OK, ResponseCommandType.request_config_wifi, transMessage);
					Trace.e("Done！0x111");
				} else if (!noResult) {
					stopScan(true);
					mResultListener.onBleCommandResult(ScrennCfgListener.BLE_RESULT_ERROR, ResponseCommandType.request_config_wifi, transMessage);
					Trace.e("Done！!noResult");
				} else {
					mResultListener.onBleCommandResult(ScrennCfgListener.BLE_RESULT_UPDATEING, ResponseCommandType.request_config_wifi, transMessage);
					Trace.e("Done！BLE_RESULT_UPDATEING");
				}

				break;

			case request_config_display:

				int displayFreshFlag = manaFactureData.getDisplayFreshFlag();

				String message = FlagTranslator.transFreshFlag(mActivity.getApplicationContext(), displayFreshFlag);
				if (!TextUtils.equals(transMessage, message)) {
					transMessage = message;
					Trace.e(transMessage);
				}

				// Flag 0x00 ends with the timeout text, 0x11 ends with an error and 0x0111 ends
				// OK; every other value reports updating and keeps the loop running.
				if (displayFreshFlag == 0x00) {
					stopScan(true);
					Trace.e("Done！");
					mResultListener.onBleCommandResult(ScrennCfgListener.BLE_RESULT_ERROR, ResponseCommandType.request_config_display,
							mActivity.getString(R.string.display_config_connectouttime));
				} else if (displayFreshFlag == 0x11) {
					stopScan(true);
					Trace.e("Done！");
					mResultListener.onBleCommandResult(ScrennCfgListener.BLE_RESULT_ERROR, ResponseCommandType.request_config_display, transMessage);
				} else if (displayFreshFlag == 0x0111) {
					stopScan(true);
					Trace.e("Done！");
					mResultListener.onBleCommandResult(ScrennCfgListener.BLE_RESULT_OK, ResponseCommandType.request_config_display, transMessage);
				} else {
					mResultListener.onBleCommandResult(ScrennCfgListener.BLE_RESULT_UPDATEING, ResponseCommandType.request_config_display, transMessage);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Stops scanning and removes scheduled scan messages; IntentServiceCompat.mCallback is left
	 * to the service, which clears it when it is destroyed.
	 */
	public void close() {

		// Stops the current scan and removes the pending restart message, which ends the scan
		// loop.
		stopScan(true);
		mConnectionCallback = null;
	}

	/**
	 * 配置显示页面结果出口
	 */
	public interface ScrennCfgListener {

		/**
		 * Passed as the first argument of onBleCommandResult. Where this class sends OK or error
		 * it also stops scanning or retrying, while updating may repeat.
		 */
		public static final int BLE_RESULT_OK = 1;

		public static final int BLE_RESULT_ERROR = 2;

		public static final int BLE_RESULT_UPDATEING = 3;

		/**
		 * @param result 1:ok, 2:error, 3:updating<br>
		 * @param commandType 指令type
		 * @param message 返还给UI的文句
		 */
		public void onBleCommandResult(int result, BaseAppResponseV2.ResponseCommandType commandType, String message);
	}
}
