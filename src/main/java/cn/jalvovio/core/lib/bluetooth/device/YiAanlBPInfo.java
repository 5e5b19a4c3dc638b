/*
 * Drives a blood pressure monitor over a notify/write characteristic and turns its result frames
 * into JSON. onServicesDiscovered enables notifications first, then writes two fixed frames to the
 * FFF6 characteristic in order. Each later notification reaches parse as space-separated hex text.
 * A frame whose fourth byte is 204 (0xCC) yields the three values.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

public class YiAanlBPInfo extends DeviceInfo {
	private String deviceName = "FSRKB_BT";
	private String deviceMac;
	public YiAanlBPInfo(Context context) {
		this(context, null);
	}

	public YiAanlBPInfo(Context context, MMBluetooth mml) {
		super(context, mml);
		setDeviceName(deviceName);
		setDeviceMac(deviceMac);
	}
	@Override
	public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
		// 打开监听
		this.enableNotificationOfCharacteristic(mIDeviceCallback);
		this.enableNotificationOfDescriptor(mIDeviceCallback);

		//写入数据 开启测试
		writeDataToCharacteristic(mIDeviceCallback, StringToByteArray("BE B0 01 B0 ce"));
		writeDataToCharacteristic(mIDeviceCallback, StringToByteArray("BE B0 01 C0 36"));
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
		super.enableNotificationOfCharacteristic(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
	}

	@Override
	public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
		super.enableNotificationOfDescriptor(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
	}

	/**
	 * Service FFF0 and characteristic FFF6 are given in Bluetooth base-UUID form. The descriptor
	 * constant holds the same value as the characteristic.
	 */
	private static final String MI_SERVICE_ID = "0000FFF0-0000-1000-8000-00805f9b34fb";

	private static final String MI_SERVICE_CHAR_ID = "0000FFF6-0000-1000-8000-00805f9b34fb";

	private static final String MI_SERVICE_CHAR_DES_ID = "0000FFF6-0000-1000-8000-00805f9b34fb";

	@Override
	public String parse(int UUID_TYPE, String DATA) {
		JSONObject mJSONObject = new JSONObject();
		// 解析
		switch (UUID_TYPE) {
			case 4:
				BleLog.e(TAG, " parse ------ data "+DATA);
				// Index 3 selects the frame type and indexes 4 to 6 carry the values, so a result
				// frame needs at least seven tokens. A non-hex token throws NumberFormatException.
				String[] devicesStr = DATA.split(" ");
				int[] to10 = new int[devicesStr.length];
				for (int i = 0; i < devicesStr.length; i++) {
					to10[i] = Integer.parseInt(devicesStr[i],16);
				}
				// Values are unsigned, from 0 to 255, because they are parsed from hex text rather
				// than taken from signed bytes.
				int type = to10[3];

				switch (type) {
					case 204://数据返回
						int gaoya = to10[4];
						int diya = to10[5];
						int xinlv = to10[6];

						// For example, values 120, 0, 0 give deviceType -1, while hex 78 50 48
						// gives deviceType 3 with gaoya 120, diya 80 and xinlv 72. All zeros also
						// take the deviceType 3 path.
						if (gaoya != 0 && diya == 0 && xinlv == 0) {
							// 只有高压值时视为异常
							try {
								mJSONObject.put("deviceType", -1);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							try {
								mJSONObject.put("deviceType", 3);
								mJSONObject.put("gaoya", gaoya);
								mJSONObject.put("diya", diya);
								mJSONObject.put("xinlv", xinlv);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
				}
				break;
			default:
				break;
		}
		// Other frame types and other UUID_TYPE values return {}.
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
			// Each token is parsed as hex and cast to a signed byte; for example, CE is 206 and is
			// stored as -50.
			data[i] = (byte) Integer.parseInt(hexArr[i], 16);
			BleLog.e(TAG, "StringToByteArray　" + i+"  "+data[i]);
		}
		return data;
	}
}
