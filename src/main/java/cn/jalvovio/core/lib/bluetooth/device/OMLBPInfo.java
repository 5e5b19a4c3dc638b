/*
 * Describes a blood pressure monitor on the standard Bluetooth Blood Pressure service (0x1810). It
 * subscribes by indication to the 0x2A35 measurement characteristic as soon as services are
 * discovered. Descriptor reads and writes target 0x2902, the standard Client Characteristic
 * Configuration Descriptor, and every GATT call goes to the DeviceInfo helpers with these UUIDs.
 * parse decodes one measurement, given as space-separated hex bytes, into a JSON reading.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

public class OMLBPInfo extends DeviceInfo {

	private String deviceName = "BLEsmart";

	private static final String MI_SERVICE_ID = "00001810-0000-1000-8000-00805f9b34fb";
	private static final String MI_SERVICE_CHAR_ID = "00002a35-0000-1000-8000-00805f9b34fb";

	private static final String MI_SERVICE_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";

	/**
	 * The Client Characteristic Configuration value that turns on indications: bit 1 of the
	 * little-endian 16-bit value is the indication flag.
	 */
	public static final byte[] ENABLE_INDICATION_VALUE = { (byte) 0x02, (byte) 0x00 };

	public OMLBPInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth);
		setDeviceName(deviceName);
		setDeviceMac(deviceMac);
	}

	public OMLBPInfo(Context context) {
		this(context, null);
	}

	@Override
	public void onServicesDiscovered(IDeviceCallback callback) {
		enableNotificationOfCharacteristic(callback);
	}

	@Override
	public void writeDataToCharacteristic(IDeviceCallback callback, byte[] data) {
		super.writeDataToCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, data);
	}

	@Override
	public void writeDataToDescriptor(IDeviceCallback callback, byte[] data) {
		super.writeDataToDescriptor(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID, data);
	}

	@Override
	public void readDataFromCharacteristic(IDeviceCallback callback) {
		super.readDataFromCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
	}

	@Override
	public void readDataFromDescriptor(IDeviceCallback callback) {
		super.readDataFromDescriptor(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
	}

	@Override
	public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
		super.enableIndicateOfCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
	}

	@Override
	public void enableNotificationOfDescriptor(IDeviceCallback callback) {
		super.enableNotificationOfDescriptor(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
	}

	@Override
	public String parse(int operationType, String data) {
		JSONObject object = new JSONObject();
		// Any other operation type leaves the object empty, so "{}" is returned, never null.
		// Indexes 14 and 15 are read, so data needs at least 16 hex tokens.
		if (operationType == 6) {
			BleLog.e(TAG, " parse ------ data " + data);
			String[] params = data.split(" ");
			// 高压
			int gaoyaym = getInt(params[1]);
			// Each value is little-endian, low byte first, e.g. "78" "00" gives 120.
			int gaoya = gaoyaym + (getInt(params[2]) << 8);

			// 低压
			int diyaym = getInt(params[3]);
			int diya = diyaym + (getInt(params[4]) << 8);

			getInt(params[5]);
			getInt(params[6]);

			// 心率
			int xinlvym = getInt(params[14]);
			// Heart rate is also two bytes, low byte first, so "48" "00" gives 72.
			int xinlv = xinlvym + (getInt(params[15]) << 8);

			try {
				object.put("deviceType", 3);
				object.put("gaoya", gaoya);
				object.put("diya", diya);
				object.put("xinlv", xinlv);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return object.toString();
	}

	private static byte getbyte(String s1) {
		return (byte) Integer.parseInt(s1, 16);
	}

	private static int getInt(String s1) {
		// Returns the full parsed value, so "FF" gives 255 with no masking; a non-hex token throws
		// NumberFormatException.
		return Integer.valueOf(s1, 16);
	}
}
