/*
 * Describes a blood pressure monitor on the standard Bluetooth Blood Pressure service: 0x1810 is
 * that service, 0x2A35 its Blood Pressure Measurement characteristic and 0x2A49 its Blood Pressure
 * Feature characteristic. Once services are discovered it subscribes to measurement indications.
 * parse turns one received measurement, given as space-separated hex bytes, into a JSON reading.
 * Characteristic reads, writes and subscriptions go to the shared DeviceInfo helpers with these
 * UUIDs.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MuMuLSBPInfo extends DeviceInfo {

	private String deviceName = "LS BPM";
	private String deviceMac = "";

	private static final String MI_SERVICE_ID = "00001810-0000-1000-8000-00805f9b34fb";
	private static final String MI_SERVICE_CHAR_ID = "00002a35-0000-1000-8000-00805f9b34fb";

	private static final String MI_SERVICE_READ_ID = "00002a49-0000-1000-8000-00805f9b34fb";

	public MuMuLSBPInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth);
		setDeviceName(deviceName);
		setDeviceMac(deviceMac);
	}

	public MuMuLSBPInfo(Context context) {
		this(context, null);
	}

	@Override
	public void onServicesDiscovered(IDeviceCallback callback) {
		// The subscription is made as soon as discovery finishes, and it uses indication rather
		// than notification on the measurement characteristic.
		enableNotificationOfCharacteristic(callback);
	}

	@Override
	public void writeDataToCharacteristic(IDeviceCallback callback, byte[] data) {
		super.writeDataToCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, data);
	}

	@Override
	public void writeDataToDescriptor(IDeviceCallback callback, byte[] data) {

	}

	@Override
	public void readDataFromCharacteristic(IDeviceCallback callback) {
		super.readDataFromCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_READ_ID);
	}

	@Override
	public void readDataFromDescriptor(IDeviceCallback callback) {

	}

	@Override
	public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
		super.enableIndicateOfCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
	}

	@Override
	public void enableNotificationOfDescriptor(IDeviceCallback callback) {
		super.enableNotificationOfDescriptor(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_READ_ID);
	}

	@Override
	public String parse(int operationType, String data) {
		BleLog.e(TAG, " parse ------ data   " + data);
		JSONObject object = new JSONObject();
		String result = null;
		// Only operation type 6 is decoded; any other type returns null. Index 14 is read, so data
		// needs at least 15 tokens: a shorter string throws ArrayIndexOutOfBoundsException, and a
		// non-hex token throws NumberFormatException. Index 0 is the flags byte, so values start
		// at index 1.
		if (operationType == 6) {
		    String[] params = data.split(" ");

			// Only the low byte of each value is used, read unsigned, e.g. "8C" gives 140.
			int gaoya = getbyte(params[1]) & 0xFF;

		    // 低压
			int diya = getbyte(params[3]) & 0xFF;
		  
		    // 心率
		    int xinlv = getbyte(params[14]) & 0xFF;
			try {
				object.put("deviceType", 3);
				object.put("gaoya", gaoya);
				object.put("diya", diya);
				object.put("xinlv", xinlv);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			result = object.toString();
		}
		return result;
	}
	
	private static byte getbyte(String s1){
		// Integer.parseInt accepts any hex token, and the cast keeps only 8 bits, so "FF" returns
		// -1 until the caller masks it.
		return (byte)Integer.parseInt(s1, 16);
	}
}
