/*
 * Describes a glucose meter to the shared DeviceInfo layer. All reads, writes and notification
 * calls go to the standard Bluetooth Glucose service (0x1808), its Glucose Measurement
 * characteristic (0x2A18) and the 0x2902 configuration descriptor. After service discovery it
 * enables notification on both the characteristic and the descriptor. Packets arrive as
 * space-separated hex byte tokens, and parse turns a 13-token packet into a JSON string holding
 * the value decoded from its 16-bit exponent-and-mantissa field.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class YuwellGlucoseInfo extends DeviceInfo {
	private static final String MI_SERVICE_ID = "00001808-0000-1000-8000-00805f9b34fb";
	private static final String MI_SERVICE_CHAR_ID = "00002A18-0000-1000-8000-00805f9b34fb";
	private static final String MI_SERVICE_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";
	private String deviceName = "Yuwell Glucose";
	private String deviceMac = "";

	public YuwellGlucoseInfo(Context mContext, MMBluetooth mBluetooth) {
		super(mContext, mBluetooth);
		setDeviceName(deviceName);
		setDeviceMac(deviceMac);
	}

	public YuwellGlucoseInfo(Context mContext) {
		this(mContext, null);
	}

	@Override
	public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
		// Unlike the blood-pressure device, the descriptor is switched on through
		// enableNotificationOfDescriptor rather than by writing a raw indication value.
		enableNotificationOfCharacteristic(mIDeviceCallback);
		enableNotificationOfDescriptor(mIDeviceCallback);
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
		BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");
		super.enableNotificationOfCharacteristic(mIDeviceCallback,
				MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
	}

	@Override
	public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
		super.enableNotificationOfDescriptor(mIDeviceCallback, MI_SERVICE_ID,
				MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
	}

	@Override
	public String parse(int UUID_TYPE, String data) {
		BleLog.e(TAG, "UUID_TYPE==" + UUID_TYPE + " 鱼跃血糖仪 数据解析 " + data);
		JSONObject jsonObject = new JSONObject();
		double xuetang = 0.0d;
		switch (UUID_TYPE) {
		case 4:
			String datas[] = data.split(" ");
			// Any other token count carries no reading, and "{}" is returned.
			if (datas != null && datas.length == 13) {
				// 高半字节为指数（补码），低半字节与下一字节组成尾数
				String randix = datas[11];
				String hex = datas[10];
				// Worked example: token 11 "F0" and token 10 "4E" give a = 15, so the exponent is
				// -(16 - 15) = -1. The mantissa is "0" + "4E" = 78, and 78 × 10^-1 = 7.8, which
				// becomes about 7800 after the scaling step. A high nibble of 0 gives an exponent
				// of -16.
				int a = Integer.parseInt(randix.substring(0, 1), 16);
				int randix_len = (16 - a);
				int randix_ss = -randix_len;
				BleLog.e("test", "test per==" + randix_ss);
				int value_f1 = Integer.parseInt(
						randix.substring(1, 2) + hex, 16);
				BleLog.e("test", "test baseValue==" + value_f1);
				double value_real = value_f1 * Math.pow(10, randix_ss);
				// The decoded number is multiplied by 1000 before it is stored, so glucoseValue
				// carries the scaled figure.
				value_real = value_real * 1000L;
				BleLog.e("test", "test value==" + value_real);
				xuetang = value_real;
				BleLog.e(TAG, " 鱼跃血糖仪 血糖值 " + xuetang);
				try {
					// deviceType 4 tags the JSON as this meter's reading.
					jsonObject.put("deviceType", 4);
					jsonObject.put("glucoseValue", xuetang);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}
		return jsonObject.toString();
	}

	private String displayData(String data) {
		if (data != null) {
			String[] arr = data.split(" ");
			String startTime = arr[2] + arr[1];
			DecimalFormat df = new DecimalFormat("###.0");
			Long dec = Long.parseLong(startTime, 16);
			return "" + df.format(dec * 0.005F);
		}
		return "0.0";
	}
}
