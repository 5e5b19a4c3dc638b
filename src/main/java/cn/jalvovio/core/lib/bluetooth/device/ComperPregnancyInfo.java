/*
 * Drives one device model over a fixed service and characteristic. After service discovery it
 * enables notifications and writes a frame derived from the last three MAC octets, and parse turns
 * a five-token hex frame into a one-decimal temperature string. All GATT overrides forward to
 * DeviceInfo with the fixed UUIDs.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ComperPregnancyInfo extends DeviceInfo {

	private final static String MI_SERVICE_ID = "DFDD3E89-D394-4023-9D8F-C453B2CFFC22";
	private final static String MI_SERVICE_CHAR_ID = "8a848ace-9082-474e-0090-4f1755c695af";
	/**
	 * The standard Bluetooth Client Characteristic Configuration descriptor UUID.
	 */
	private final static String MI_SERVICE_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";
	
	private String deviceName = "BBTX";	
	private boolean isGetResult = false;
	
	public ComperPregnancyInfo(Context context) {
		this(context , null);
	}
	
	public ComperPregnancyInfo(Context context ,MMBluetooth mmBluetooth) {
		super(context ,mmBluetooth);
		this.setDeviceName(deviceName);
	}

	@Override
	public void onServicesDiscovered(final IDeviceCallback callback) {		
		enableNotificationOfCharacteristic(callback);
		enableNotificationOfDescriptor(callback);
		
		String MAC =deviceMac;
		String a ="";
		String b ="";
		String c ="";
		
		if (!TextUtils.isEmpty(MAC))
		{
			String[] MACs = MAC.split(":");
			// Only a six-part colon-separated MAC fills a, b and c; otherwise they stay empty
			// strings.
			if (MACs != null && MACs.length == 6) {
				a=MACs[3];
				b=MACs[4];
				c=MACs[5];
			}
			
		}
		byte A= (byte)Integer.parseInt(transByte(a), 16);
		byte B= (byte)Integer.parseInt(transByte(b), 16);
		byte C= (byte)Integer.parseInt(transByte(c), 16);
		
		// Each octet gets its own offset after masking to 0–255, and the byte cast wraps, so 0xFE
		// + 3 becomes 0x01.
		byte A1=(byte) ((A & 0xFF) + 1);
		byte B1=(byte) ((B & 0xFF) + 2);
		byte C1=(byte) ((C & 0xFF) + 3);
		
		Integer a_=(A1 ^ B1)&0xff;
		Integer b_=(B1 ^ C1)&0xff;
		Integer c_=(C1 ^ A1)&0xff;
		
		// Header AA 06 87, then the three XOR values as unpadded lower-case hex. For a MAC ending
		// 3C:FF:00 the frame is "AA 06 87 7b 0 7b".
		final String message ="AA 06 87 "+Integer.toHexString(a_)+" "+Integer.toHexString(b_)+" "+Integer.toHexString(c_) ;
		writeDataToCharacteristic(callback, StringToByteArray(message));
		isGetResult = true;
	}

	/**
	 * Complements the octet, then rotates it right by its low nibble mod 8. Example: "A0" becomes
	 * 0x5F, whose nibble is 15, so move is 7; rotating right by 7 gives 0xBE, and it returns "be".
	 * The first log line prints c as a signed byte.
	 */
	private String transByte(String a){
		byte c;
		byte offmax;
		int move;
		int value;
		byte r;
		int va=Integer.parseInt("FF", 16) - Integer.parseInt(a, 16);
		c= (byte) Integer.parseInt(Integer.toHexString(va),16); //取反
		BleLog.i(TAG, "c========"+c);
		offmax= (byte) (c & 0xF);
		move= offmax%8;//移位的位數
		value=c & 0xFF;//將byte值轉爲int
		// Once masked below, the two shifts form an 8-bit rotate. When move is 0, the left-shifted
		// copy sits wholly above bit 7 and the value is unchanged.
		value = value >>> move | (value << 8 - move);//右移位或者左移位
		r = (byte) (value & 255);
		BleLog.i(TAG, "r========"+Integer.toHexString(r & 0xFF));
		return Integer.toHexString(r & 0xFF);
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
		BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");
		super.enableNotificationOfCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
	}

	@Override
	public void enableNotificationOfDescriptor(IDeviceCallback callback) {
		super.enableNotificationOfDescriptor(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
	}

	@Override
	public String parse(int UUID_TYPE, String data) {
		BleLog.e(TAG, "UUID_TYPE=="+UUID_TYPE+" 康柏备孕仪 数据解析 "+data);
		JSONObject object = new JSONObject();
		if (UUID_TYPE == 4) {
			String[] arrys=data.split(" ");
			if (arrys!=null && arrys.length == 5 && arrys[0].equals("A5") && arrys[1].equals("05") && arrys[2].equals("9D")) {
				String a =arrys[3]+arrys[4];
				int wdval = Integer.parseInt(a, 16);
				BleLog.d(TAG, "temperatureInt: "+wdval);
				// Raw values below 2000 are raised to 2000, so 0x0700 (1792) reports "20.0".
				if (wdval < 2000) {
					wdval = 2000;
				}
				// A DecimalFormat built from a pattern alone uses the default locale's decimal
				// separator.
				DecimalFormat decimalFormat =new  DecimalFormat("0.0");
			    String temperature = decimalFormat.format(wdval/(float)100); //format 返回的是字符串
				try {
					object.put("deviceType", 5);
					object.put("temperature", ""+temperature);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} 
		return object.toString();
	}
		
		/**
		 * Splits on single spaces and parses each token as base-16. The byte cast keeps the low
		 * eight bits, so "ff" becomes -1.
		 */
		public byte[] StringToByteArray(String str) {
			String[] values = str.split(" ");
			byte[] result = new byte[values.length];
			for (int i = 0; i < values.length; i++) {
				result[i] = (byte) Integer.parseInt(values[i], 16);
				BleLog.e(TAG, "StringToByteArray　"+i+"  "+result[i]);
			}
			return result;
		}
	
}
