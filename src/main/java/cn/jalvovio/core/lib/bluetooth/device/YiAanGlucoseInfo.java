/*
 * Drives a blood glucose meter over one notify/write characteristic and turns its frames into
 * JSON. onServicesDiscovered enables notifications on the FFE1 characteristic and its
 * configuration descriptor, then sets isGetResult. parse receives each notification as
 * space-separated hex text, and a 0x06 frame yields a reading only while the flag is set. The flag
 * is cleared after each reading and set again by a 0x02 frame or a new onServicesDiscovered, so
 * each arming returns at most one reading.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

public class YiAanGlucoseInfo extends DeviceInfo {
	private String deviceName = "JHBG";
	private String deviceMac = "";
	private boolean isGetResult = false;
	public YiAanGlucoseInfo(Context context) {
		this(context, null);
	}

	public YiAanGlucoseInfo(Context context, MMBluetooth mml) {
		super(context, mml);
		setDeviceName(deviceName);
		setDeviceMac(deviceMac);
	}
	@Override
	public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
		// 打开监听
		this.enableNotificationOfCharacteristic(mIDeviceCallback);
		this.enableNotificationOfDescriptor(mIDeviceCallback);

		// Set here so the first 0x06 reading after connecting is accepted even if no 0x02 response
		// has arrived.
		isGetResult = true;
	}

	@Override
	public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] data) {
		super.writeDataToCharacteristic(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, data);
	}

	@Override
	public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] data) {
		super.writeDataToDescriptor(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID,
				data);
	}

	@Override
	public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {
		super.readDataFromCharacteristic(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
	}

	@Override
	public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {
		super.readDataFromDescriptor(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
	}

	@Override
	public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
		BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");
		super.enableNotificationOfCharacteristic(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
	}

	@Override
	public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
		super.enableNotificationOfDescriptor(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
	}

	/**
	 * Service and characteristic ids are 16-bit values in Bluetooth base-UUID form. The descriptor
	 * is the standard Client Characteristic Configuration descriptor, which switches notifications
	 * on.
	 */
	private static final String MI_SERVICE_ID = "0000FFE0-0000-1000-8000-00805f9b34fb";

	private static final String MI_SERVICE_CHAR_ID = "0000FFE1-0000-1000-8000-00805f9b34fb";

	private static final String MI_SERVICE_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";

	@Override
	public String parse(int UUID_TYPE, String DATA) {
		BleLog.e(TAG, "UUID_TYPE==" + UUID_TYPE+" 一安血糖仪 数据解析 "+DATA);
		JSONObject mJSONObject = new JSONObject();
		// 解析
		switch (UUID_TYPE) {
			case 4:
				// Each token is read as hex text, so to10 holds unsigned values; for example, 0A
				// 1B 2C 06 gives 10, 27, 44, 6. A frame with fewer than four tokens makes to10[3]
				// throw, and a non-hex token throws NumberFormatException.
				String[] devicesStr = DATA.split(" ");
				int[] to10 = new int[devicesStr.length];
				for (int i = 0; i < devicesStr.length; i++) {
					to10[i] = Integer.parseInt(devicesStr[i], 16);
				}
				int type = to10[3];
				BleLog.e(TAG, " 一安血糖仪 type ===" + type);
				switch (type) {
					case 0x02://连接设备后发送的数据回来的响应
						isGetResult = true;
						break;
					case 0x04://设备异常
						int year = to10[4];
						try {
							mJSONObject.put("deviceType", -1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case 0x06://数据返回
						if (isGetResult) {
							// The reading is the big-endian 16-bit value in bytes 11 and 12
							// divided by 10. For example, 00 48 gives 72, then 7.2. The frame
							// needs at least 13 tokens.
							double value = to10[11] * 256 + to10[12];
							value = value / 10.0;
							BleLog.e(TAG, " 一安血糖仪 血糖值 " + value);
							// json
							try {
								mJSONObject.put("deviceType", 4);
								mJSONObject.put("glucoseValue", value);
								// Cleared so that a repeated 0x06 frame gives {} until the meter
								// is armed again.
								isGetResult = false;
								return mJSONObject.toString();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
					case 0x08://请求时间串
						// Answers the meter's request by writing a fixed frame to FFE1.
						writeDataToCharacteristic(mIDeviceCallback, StringToByteArray("A5 1A 03 80 10 93"));
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
		// All other paths return the JSON built so far, which is {} when no field was set.
		return mJSONObject.toString();
	}

	/**
	 * 将字符串转为字节数组
	 **/
	public byte[] StringToByteArray(String str) {
		String[] hexArr = str.split(" ");
		int l = hexArr.length;
		byte[] data = new byte[l];
		for (int i = 0; i < l; ++i)
		{
			// Each token is parsed as hex and cast to a signed byte, so values above 7F wrap; for
			// example, A5 is 165 and is stored as -91.
			data[i] = (byte) Integer.parseInt(hexArr[i], 16);
			BleLog.e(TAG, "StringToByteArray　" + i+"  "+data[i]);
		}
		return data;
	}
}
