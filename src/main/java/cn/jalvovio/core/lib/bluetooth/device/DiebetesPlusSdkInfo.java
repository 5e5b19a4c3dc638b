/*
 * Fits a device reached through the com.telnovan.diebetes SDK into the DeviceInfo interface
 * without doing GATT work itself. connectDevice stores the callbacks. connectTangPlus then scans,
 * reports connect and service discovery to the MMBleGattCallback, reads the stored records and
 * sends the first one as JSON through the stored IDeviceCallback, all on a worker thread. The
 * read, write and notify overrides only remember that IDeviceCallback.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.exception.ConnectException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.telnovan.diebetes.DiebetesPlus;
import com.telnovan.diebetes.DiebetesPlusData;
import com.telnovan.diebetes.DiebetesPlusException;
import com.telnovan.diebetes.DiebetesPlusService;
import com.telnovan.diebetes.ExampleListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiebetesPlusSdkInfo extends DeviceInfo {

	private DiebetesPlusService mDiebetesPlusService;
	private DiebetesPlus mDiebetesPlus;
	private IScanCallback mIScanCallback;
	private String deviceName = "TANGPLUS_CODE";
	/**
	 * Shadows DeviceInfo's field. setDeviceMac below passes each value to DeviceInfo and also
	 * stores it here.
	 */
	private String deviceMac = "";
	private IDeviceCallback mIDeviceCallback;

	public DiebetesPlusSdkInfo(Context context, MMBluetooth mmBluetooth) {
		super(context, mmBluetooth);
		this.setDeviceName(deviceName);
		this.setDeviceMac(deviceMac);
		// 初始化蓝牙
		mDiebetesPlusService = new DiebetesPlusService();

	}

	public DiebetesPlusSdkInfo(Context context) {
		this(context, null);
	}

	@Override
	public void scanBluetooth(IScanCallback callback, long timeout) {
		this.mIScanCallback = callback;
		scanTangPlus();
	}

	/**
	 * Runs init and scan on a new thread. On success it reports the device MAC under key "id"
	 * through onScanResultId. On DiebetesPlusException it reports DeviceInfo's mScanDeviceLists
	 * through onScanResult instead. Both callbacks run on that worker thread.
	 */
	public void scanTangPlus() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				BleLog.i(TAG, "scanBluetooth======");
				try {
					mDiebetesPlusService.init(mContext);
					mDiebetesPlus = mDiebetesPlusService.scan();
					if (mIScanCallback != null) {
						HashMap<String, String> hm = new HashMap<String, String>();
						hm.put("id", mDiebetesPlus.getMac());
						mIScanCallback.onScanResultId(hm);
					}
				} catch (DiebetesPlusException e) {
					e.printStackTrace();
					if (mIScanCallback != null) {
						mIScanCallback.onScanResult(mScanDeviceLists);
					}
				}
			}
		}).start();

	}

	/**
	 * stopScanBluetooth closes the service and any device handle first, so the worker scans afresh
	 * rather than reusing the handle from scanTangPlus. callback must already be set by
	 * connectDevice.
	 */
	public void connectTangPlus() {
		stopScanBluetooth();
		new Thread(new Runnable() {
			@Override
			public void run() {
				BleLog.i(TAG, "connectTangPlus======");
				try {
					mDiebetesPlusService.init(mContext);
					mDiebetesPlus = mDiebetesPlusService.scan();

					// Both events go to the MMBleGattCallback with a null first argument and the
					// codes 2 and 3.
					callback.onConnectSuccess(null, 2);
					callback.onServicesDiscovered(null, 3);
					// DiebetesPlus状态监听器
					mDiebetesPlus.onProgress(new ExampleListener());
					// The service is closed before readData, so the read goes through the
					// mDiebetesPlus handle.
					mDiebetesPlusService.close();
					// 读取数据
					List<DiebetesPlusData> listData = null;
					listData = mDiebetesPlus.readData();
					String bg_value = "";
					String bg_time = "";
					// Only the first entry is reported: its value is divided by 100 and its time
					// is given as the numeric getTime(). A null or empty list sends both fields as
					// empty strings.
					if (listData != null && listData.size() > 0) {
						DiebetesPlusData diebetesPlusData = listData.get(0);
						BleLog.i(TAG, "bg last value======="
								+ diebetesPlusData.getValue() / 100);
						BleLog.i(TAG, "bg last time======="
								+ diebetesPlusData.getTime().getTime());
						bg_value = diebetesPlusData.getValue() / 100 + "";
						bg_time = diebetesPlusData.getTime().getTime() + "";
					}

					// mIDeviceCallback is set only by the IDeviceCallback overrides below. If none
					// has run by now, the record is read but not delivered.
					if (mIDeviceCallback != null) {
						JSONObject object = new JSONObject();
						try {
							object.put("deviceType", 4);
							object.put("glucoseValue", bg_value);
							object.put("time", bg_time);
							object.put("needTime", true);
							if (mIDeviceCallback != null) {
								mIDeviceCallback.onParseCallback(
										0,
										object.toString(), true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (DiebetesPlusException e) {
					e.printStackTrace();
					BleLog.i(TAG, "DiebetesPlusException=======" + e);
					// A DiebetesPlusException from scan, connect or read ends here as
					// onConnectFailure(null).
					callback.onConnectFailure(null);
				}
			}
		}).start();
	}

	@Override
	public void closeBluetoothGatt() {
		if (mDiebetesPlusService != null) {
			mDiebetesPlusService.close();
			if (callback != null) {
				BleLog.i(TAG, "closeBluetoothGatt  onConnectFailure=======");
				callback.onConnectFailure(new ConnectException(null, 0));
			}
		}
		if (mDiebetesPlus != null) {
			mDiebetesPlus.close();
		}
	}

	@Override
	public void stopScanBluetooth() {
		scanStatus = 0;
		BleLog.e(TAG, "stopScanBluetooth 1 ");
		if (mDiebetesPlusService != null) {
			mDiebetesPlusService.close();
		}
		if (mDiebetesPlus != null) {
			mDiebetesPlus.close();
		}
	}

	@Override
	public void connectDevice(MMBleGattCallback callback,
			IScanCallback scancallback, Activity activity, View v) {
		scanStatus = 2;
		BleLog.e(TAG, "connectDevice bod ");
		this.callback = callback;
		mIScanCallback = scancallback;
		connectTangPlus();
	}

	private MMBleGattCallback callback;

	private boolean connectState;
	private int scanStatus = 0;

	@Override
	public boolean isConnected() {
		return connectState;
	}

	@Override
	public void setDevice(String name, String mac) {
		super.setDevice(name, mac);
		BleLog.e(TAG, "deviceName   " + name);
		BleLog.e(TAG, "deviceMac  " + mac);
		setDeviceName(name);
		setDeviceMac(mac);
	}

	@Override
	public void setDeviceName(String deviceName) {
		super.setDeviceName(deviceName);
		this.deviceName = deviceName;
	}

	@Override
	public void setDeviceMac(String deviceMac) {
		super.setDeviceMac(deviceMac);
		this.deviceMac = deviceMac;
	}

	@Override
	public void onServicesDiscovered(IDeviceCallback callback) {
		mIDeviceCallback = callback;
	}

	@Override
	public void writeDataToCharacteristic(IDeviceCallback callback, byte[] data) {
		mIDeviceCallback = callback;
	}

	@Override
	public void writeDataToDescriptor(IDeviceCallback callback, byte[] data) {
		mIDeviceCallback = callback;
	}

	@Override
	public void readDataFromCharacteristic(IDeviceCallback callback) {
		mIDeviceCallback = callback;
	}

	@Override
	public void readDataFromDescriptor(IDeviceCallback callback) {
		mIDeviceCallback = callback;
	}

	@Override
	public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
		mIDeviceCallback = callback;
	}

	@Override
	public void enableNotificationOfDescriptor(IDeviceCallback callback) {
		mIDeviceCallback = callback;
	}

	@Override
	public String parse(int UUID_TYPE, String data) {
		return null;
	}

}
