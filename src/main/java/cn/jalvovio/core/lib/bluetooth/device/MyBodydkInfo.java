/*
 * Drives a body composition scale through an SDK BleService that it binds to, not through the
 * shared GATT helpers. Construction binds the service, whose connection supplies mBle, and
 * registers three broadcast receivers. One collects matching devices during a scan, one follows
 * connection state for deviceMac and subscribes to the result characteristic after discovery, and
 * one hands received bytes to parseOldScaleData. That parser answers a live weight by writing the
 * user profile to the scale, and turns a final result into JSON for the stored IDeviceCallback
 * before closing the connection.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.landatia.sdk.ble.BleGattCharacteristic;
import com.landatia.sdk.ble.BleGattService;
import com.landatia.sdk.ble.BleService;
import com.landatia.sdk.ble.EvaluationResultBean;
import com.landatia.sdk.ble.IBle;
import com.landatia.sdk.ble.ScalesUtils;
import com.landatia.sdk.ble.User;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBodydkInfo extends DeviceInfo {

	private String deviceName = "VScale";
	private String deviceMac;

	private Context mContext;

	private IBle mBle;
	private BleService mService;
	private Handler mHandler = new Handler();
	private EvaluationResultBean data;
	/**
	 * Default profile from initUser: age 25, height 175, sex 1. ScalesUtils uses it both to decode
	 * results and to build the profile written to the scale.
	 */
	private User mUser = new User();
	private boolean found = false;
	/**
	 * Scan results keyed by "name:mac". Finding the same device again replaces its entry, and
	 * entries are never removed, so later scans report earlier finds too.
	 */
	protected final HashMap<String, HashMap<String, Object>> mScanDeviceLists = new HashMap<String, HashMap<String, Object>>();
	private MMBleGattCallback callback;
	private IScanCallback mIScanCallback;
	protected IDeviceCallback mIDeviceCallback;
	/**
	 * Milliseconds a scan runs before it is stopped and the collected map is reported.
	 */
	private static final long SCAN_PERIOD = 15000;

	public static String BLE_SCALE_SERVICE_UUID = "f433bd80-75b8-11e2-97d9-0002a5d5c51b";
	public static String BLE_SCALE_TEST_RESULT_CHARACTERISTIC_UUID = "1a2ea400-75b9-11e2-be05-0002a5d5c51b";
	public static String BLE_SCALE_SET_USER_CHARACTERISTIC_UUID = "29f11080-75b9-11e2-8bf6-0002a5d5c51b";

	private BleGattCharacteristic mOldScaleConfigCharacteristic;

	public MyBodydkInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth);
		mContext = context;
		setDeviceName(deviceName);
		setDeviceMac(deviceMac);
		initUser();
		inieBleReceiver();
		// Binding is asynchronous: mBle exists only after onServiceConnected runs, so scan and
		// connect calls made before then see it as null.
		bindService();
	}

	public MyBodydkInfo(Context context) {
		this(context, null);
	}

	@Override
	public void setDeviceName(String name) {
		super.setDeviceName(name);
		deviceName = name;
	}

	@Override
	public void setDeviceMac(String mac) {
		super.setDeviceMac(mac);
		this.deviceMac = mac;
	}

	private void initUser() {
		mUser.setAge(25);
		mUser.setHeight(175);
		mUser.setSex(1);
	}

	public void bindService() {
		Intent gattServiceIntent = new Intent(mContext, BleService.class);
		mContext.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void scanBluetooth(final IScanCallback callback, long scanPeriod) {
		this.mIScanCallback = callback;
		// Registers the receivers again in case closeBluetoothGatt removed them after an earlier
		// result; nothing happens if they are already registered.
		registerBleReceivers();
		scanLeDevice(true);
	}

	private void disconnectBle() {
		if (mBle != null && deviceMac != null) {
			mBle.disconnect(deviceMac);
		}

	}

	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = ((BleService.LocalBinder) service).getService();
			// mBle can still be null here, and later uses guard against that.
			mBle = mService.getBle();
			if (mBle != null) {
				mBle.adapterEnabled();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Losing the service also disconnects the device and removes the receivers.
			closeBluetoothGatt();
		}
	};

	// 搜索设备广播
	private BroadcastReceiver mBleReceiver1;

	// 注册搜索、连接和数据广播
	private void inieBleReceiver() {

		mBleReceiver1 = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				if ("com.landatia.sdk.ble.not_supported".equals(action)) {
					// 不支持蓝牙
				} else if ("com.landatia.sdk.ble.device_found".equals(action)) {
					BluetoothDevice device = (BluetoothDevice) intent.getExtras().getParcelable("DEVICE");
					BleLog.i(TAG, "发现设备" + device.getName());
					// 判断属于哪个厂商
					if (deviceName.equalsIgnoreCase(device.getName())) {
						found = true;
						if (device.getAddress() != null) {
							Log.d("pb", "device.getAddress() : "+device.getAddress());
							Log.d("pb", "device.getName() : "+device.getName());
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("device", device);
							map.put("name", device.getName());
							map.put("mac", device.getAddress());
							mScanDeviceLists.put(device.getName() + ":" + device.getAddress(), map); // 每找到一个设备就添加到列表中
							if (mIScanCallback == null)
								return;
							mIScanCallback.onScanResult(mScanDeviceLists);
						}
					}
				} else if ("com.landatia.sdk.ble.no_bt_adapter".equals(action)) {
					// 没有蓝牙适配器
				}
			}
		};

		// 连接状态广播
		mBleReceiver2 = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle extras = intent.getExtras();
				// With no MAC set, every connection broadcast is ignored. callback is the one
				// stored by connectDevice.
				if (deviceMac != null && deviceMac.equals(extras.getString("ADDRESS"))) {
					String action = intent.getAction();
					if ("com.landatia.sdk.ble.gatt_connected".equals(action)) {
						BleLog.d(TAG, "连接成功");
						found = true;
						callback.onConnectSuccess(null, 2);
					} else if ("com.landatia.sdk.ble.gatt_disconnected".equals(action)) {
						found = false;
					} else if ("com.landatia.sdk.ble.service_discovered".equals(action)) {
						BleLog.d(TAG, "发现服务");
						callback.onServicesDiscovered(null, 3);
						// The service list is fetched 500 ms after the discovery broadcast, and
						// mBle is checked again because the task runs later.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (mBle != null) {
									displayGattServices(mBle.getServices(deviceMac));
								}
							}
						}, 500);
					}
				}
			}
		};

		// 数据广播
		mBleReceiver3 = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle extras = intent.getExtras();
				if (deviceMac != null && deviceMac.equals(extras.getString("ADDRESS"))) {
					String action = intent.getAction();
					if ("com.landatia.sdk.ble.characteristic_read".equals(action)
							|| "com.landatia.sdk.ble.characteristic_changed".equals(action)) {
						// A read and a notification arrive the same way, so the initial read
						// requested in displayGattServices and later pushes reach the same parser.
						byte[] value = extras.getByteArray("VALUE");
						parseOldScaleData(value);
					}
				}
			}
		};

		registerBleReceivers();
	}

	private BroadcastReceiver mBleReceiver2;
	private BroadcastReceiver mBleReceiver3;
	private boolean mReceiversRegistered = false;

	private void registerBleReceivers() {
		// The flag keeps each receiver registered once. All three use the same filter, so each one
		// receives every SDK action and picks out its own.
		if (mReceiversRegistered) {
			return;
		}
		mContext.registerReceiver(mBleReceiver1, BleService.getIntentFilter());
		mContext.registerReceiver(mBleReceiver2, BleService.getIntentFilter());
		mContext.registerReceiver(mBleReceiver3, BleService.getIntentFilter());
		mReceiversRegistered = true;
	}

	private void unregisterBleReceivers() {
		// Skipping when not registered avoids the IllegalArgumentException Android throws when an
		// unknown receiver is unregistered.
		if (!mReceiversRegistered) {
			return;
		}
		mContext.unregisterReceiver(mBleReceiver1);
		mContext.unregisterReceiver(mBleReceiver2);
		mContext.unregisterReceiver(mBleReceiver3);
		mReceiversRegistered = false;
	}

	private void displayGattServices(List<BleGattService> services) {
		if (services == null) {
			return;
		}

		for (BleGattService service : services) {
			String uuid = service.getUuid().toString();
			android.util.Log.d("pb", "uuid : " + uuid);
			// Only the scale service is searched. The set-user characteristic is remembered for
			// writeValueToOldScale, and the result characteristic, if it supports notification, is
			// subscribed to and then read once.
			if (BLE_SCALE_SERVICE_UUID.equalsIgnoreCase(uuid)) {
				List<BleGattCharacteristic> characteristics = service
						.getCharacteristics();

				for (BleGattCharacteristic characteristic : characteristics) {
					Log.d("pb", " Characteristic uuid : "+characteristic.getUuid().toString());
					if (BLE_SCALE_TEST_RESULT_CHARACTERISTIC_UUID
							.equalsIgnoreCase(characteristic.getUuid()
									.toString())) {
						// 0x10: 支持通知
						if ((characteristic.getProperties() & 0x10) > 0) {
							mBle.requestCharacteristicNotification(deviceMac ,
									characteristic);
							mBle.requestReadCharacteristic(deviceMac ,
									characteristic);
						}
					} else if (BLE_SCALE_SET_USER_CHARACTERISTIC_UUID
							.equalsIgnoreCase(characteristic.getUuid()
									.toString())) {
						mOldScaleConfigCharacteristic = characteristic;
					}

				}

			}

		}

	}

	/**
	 * 解析接收到的数据
	 * 
	 * @param srcData
	 */
	public void parseOldScaleData(byte[] srcData) {
		if (srcData != null) {

			// The high nibble of the first byte selects the frame kind. 0x10 goes to
			// ScalesUtils.parseWeight, a frame with bytes 2 and 3 zero is a live weight, and
			// anything else is treated as a final result.
			int wrongData = ((srcData[0] & 0xf0));

			Log.d("pb","接收老秤数据 srcData" + ScalesUtils.bytesToHexString(srcData));

			if (wrongData == 0x10) {
				ScalesUtils.parseWeight(srcData);
			} else if (srcData.length > 4 && srcData[2] == 0 && srcData[3] == 0) {

				if (srcData.length > 5) {
					// Weight is big-endian in bytes 4 and 5, in tenths: 0x02 0xBC gives 700, which
					// is 70.0. A zero weight sends nothing, and any other weight writes mUser to
					// the scale.
					int positive = ((srcData[4] & 0xff) * 256)
							+ (srcData[5] & 0xff);

					float realWeight = (float) (positive / 10.0);
					if (realWeight == 0) {
						return;
					}

					writeValueToOldScale(mUser);
				}

			} else if (srcData != null) {
				// decodeUpdata uses mUser's profile. A null result means the frame could not be
				// decoded, and the connection is closed either way.
				data = ScalesUtils.decodeUpdata(srcData, mUser);

				if (data != null) {
					JSONObject obj = new JSONObject();
					try {
						obj.put("deviceType", 7);
						obj.put("operationType", "2");
						obj.put("bodyFat", 1);
						obj.put("weight", data.getWeight());
						obj.put("bone", data.getBoneWeight());
						float fatPer = data.getFatWeight();
                        // A fat value below 8 is raised by 8, so 5.0 becomes 13.0; values of 8 and
                        // above pass through.
                        if(fatPer < 8)
                        fatPer = 8 + fatPer;
						float musPer = data.getMuscleWeight();
						obj.put("inFat", fatPer);
						obj.put("water", data.getWaterWeight());
						obj.put("muscle", musPer);
						obj.put("bmr", data.getBmr());
						obj.put("bmi", data.getBmi());
						obj.put("unit", "kg");

						BleLog.e(TAG, "parseResult " + obj.toString());
						BleLog.e(TAG, "mIDeviceCallback ===="
								+ mIDeviceCallback);
						if (mIDeviceCallback != null) {
							mIDeviceCallback.onParseCallback(0, obj.toString(),
									true);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					BleLog.i(TAG, "测试失败，请重试");
				}
				// Closing after a result also unregisters the receivers, so later data is ignored
				// until scanBluetooth or connectDevice registers them again.
				closeBluetoothGatt();
			}

		}
	}

	private void writeValueToOldScale(User mUser) {
		// The set-user characteristic is found only in displayGattServices, so a weight frame
		// arriving before that writes nothing.
		if (mOldScaleConfigCharacteristic == null) {
			return;
		}

		byte[] data = ScalesUtils.packageDownData(mUser);
		mOldScaleConfigCharacteristic.setValue(data);

		Log.d("lm_", "已经连接到手机，写数据方法" + System.currentTimeMillis() + "ms");
		mBle.requestWriteCharacteristic(deviceMac ,
				mOldScaleConfigCharacteristic, "old");

	}

	@Override
	public void connectDevice(MMBleGattCallback callback,IScanCallback scanCallback,Activity activity,View view){
		this.callback = callback;
		this.mIScanCallback = scanCallback;
		registerBleReceivers();
		// The connect request runs 2 s later and is dropped if the service is still unbound or no
		// MAC is set by then; nothing retries it.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mBle != null && deviceMac != null) {
					mBle.requestConnect(deviceMac);
				}
			}
		}, 2000);
	}
	
	@Override
	public void closeBluetoothGatt() {
		super.closeBluetoothGatt();
		disconnectBle();
		unregisterBleReceivers();
	}

	private void scanLeDevice(final boolean enable) {

		// Without a bound service no scan starts. The callback gets the current map at once, which
		// is empty unless earlier scans found devices.
		if (mBle == null) {
			if(mIScanCallback == null)
				return;
			mIScanCallback.onScanResult(mScanDeviceLists);
			return;
		}

		if (enable) {
			// The stop is scheduled before the scan starts. When it fires after SCAN_PERIOD it
			// reports the map again, even if nothing was found.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mBle == null)
						return;
					mBle.stopScan();
					if(mIScanCallback == null)
						return;
					mIScanCallback.onScanResult(mScanDeviceLists);
				}
			}, SCAN_PERIOD);
			if (mBle != null) {
				BleLog.i(TAG, "开始搜索设备" + System.currentTimeMillis() + "ms");
				mBle.startScan();
			}
		} else {
			if (mBle != null) {
				mBle.stopScan();
			}
		}

	}

	@Override
	public void onServicesDiscovered(IDeviceCallback callback) {
		// This and the other IDeviceCallback overrides only store the callback. parseOldScaleData
		// delivers results through it, so whichever call came last receives them.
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
	public String parse(int operationType, String data) {
		// Always null: this device delivers results through mIDeviceCallback instead.
		return null;
	}

	@Override
	public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
		mIDeviceCallback = callback;
	}

	@Override
	public void enableNotificationOfDescriptor(IDeviceCallback callback) {
		mIDeviceCallback = callback;
	}

}
