/*
 * Describes a blood-pressure monitor to the shared DeviceInfo layer. Every read, write and
 * notification call goes to one fixed target: the standard Bluetooth Blood Pressure service
 * (0x1810), its Blood Pressure Measurement characteristic (0x2A35) and the Client Characteristic
 * Configuration descriptor (0x2902). After service discovery it enables the characteristic and
 * writes the indication value to the descriptor. Incoming packets arrive as space-separated hex
 * byte tokens, and parse turns them into a JSON string with gaoya, diya and xinlv.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

public class YuWellBPInfo extends DeviceInfo {
	private static final String MI_SERVICE_ID = "00001810-0000-1000-8000-00805f9b34fb";
	private static final String MI_SERVICE_CHAR_ID = "00002a35-0000-1000-8000-00805f9b34fb";
	private static final String MI_SERVICE_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";
	private String deviceName = "Yuwell";
	/**
	 * Written to the 0x2902 descriptor, where under the Bluetooth GATT rules the little-endian
	 * value 0x0002 switches on indications rather than notifications.
	 */
	public static final byte[] ENABLE_INDICATION_VALUE = { 0x02, 0x00 };

	public YuWellBPInfo(Context mContext, MMBluetooth mBluetooth) {
		super(mContext, mBluetooth);
		BleLog.e(TAG, "deviceName =" + deviceName);
		setDeviceName(deviceName);
		setDeviceMac(deviceMac);
	}

	public YuWellBPInfo(Context mContext) {
		this(mContext, null);
	}

	@Override
	public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
		// The characteristic is enabled first. The descriptor is then written with
		// ENABLE_INDICATION_VALUE directly instead of going through
		// enableNotificationOfDescriptor.
		enableNotificationOfCharacteristic(mIDeviceCallback);
		writeDataToDescriptor(mIDeviceCallback, ENABLE_INDICATION_VALUE);
	}

	@Override
	public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback,
			byte[] data) {
		super.writeDataToCharacteristic(mIDeviceCallback, MI_SERVICE_ID,
				MI_SERVICE_CHAR_ID, data);
	}

	@Override
	public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback,
			byte[] data) {
		super.writeDataToDescriptor(mIDeviceCallback, MI_SERVICE_ID,
				MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID, data);
	}

	@Override
	public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {
		super.readDataFromCharacteristic(mIDeviceCallback, MI_SERVICE_ID,
				MI_SERVICE_CHAR_ID);
	}

	@Override
	public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {
		super.readDataFromDescriptor(mIDeviceCallback, MI_SERVICE_ID,
				MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
	}

	@Override
	public void enableNotificationOfCharacteristic(
			IDeviceCallback mIDeviceCallback) {
		super.enableNotificationOfCharacteristic(mIDeviceCallback,
				MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
	}

	@Override
	public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
		super.enableNotificationOfDescriptor(mIDeviceCallback, MI_SERVICE_ID,
				MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
	}

	/**
	 * Reads one hex byte token, so "78" gives 120. A non-hex token throws NumberFormatException
	 * out of parse.
	 */
	private static int getInt(String s) {
		return Integer.valueOf(s, 16);
	}

	private static byte getbyte(String hex) {
		return (byte) Integer.parseInt(hex, 16);
	}

	@Override
	public String parse(int UUID_TYPE, String data) {
		int gaoya = 0;
		int diya = 0;
		int shousheng = 0;
		int shouzhang = 0;
		int xinlv = 0;
		JSONObject jsonObject = new JSONObject();
		switch (UUID_TYPE) {
		case 4:
			BleLog.e(TAG, " parse ------ data " + data);
			String datas[] = data.split(" ");
			// Each value is little-endian, low byte first: "78 00" gives 120, "00 01" gives 256.
			gaoya = getInt(datas[1]) + (getInt(datas[2]) << 8);
			diya = getInt(datas[3]) + (getInt(datas[4]) << 8);
			shousheng = getInt(datas[5]);
			shouzhang = getInt(datas[6]);
			// Tokens 14 and 15 hold xinlv in the same low-byte-first form, so "48 00" gives 72.
			xinlv = getInt(datas[14]) + (getInt(datas[15]) << 8);
			try {
				// deviceType 3 tags the JSON as this monitor's reading for whoever receives it.
				jsonObject.put("deviceType", 3);
				jsonObject.put("gaoya", gaoya);
				jsonObject.put("diya", diya);
				jsonObject.put("xinlv", xinlv);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		return jsonObject.toString();
	}

}
