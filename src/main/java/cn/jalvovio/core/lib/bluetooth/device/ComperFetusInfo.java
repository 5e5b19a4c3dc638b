/*
 * Talks to one device model over a single fixed service and characteristic. After service
 * discovery it turns on notifications and writes a frame built from the last three MAC octets, and
 * parse turns incoming space-separated hex frames into JSON. Every GATT override forwards to
 * DeviceInfo with the fixed UUIDs.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ComperFetusInfo extends DeviceInfo {

	private final static String MI_SERVICE_ID = "DFDD3E89-D394-4023-9D8F-C453B2CFFC22";
	private final static String MI_SERVICE_CHAR_ID = "8a848ace-9082-474e-0090-4f1755c695af";
	/**
	 * Same string as the characteristic UUID, so the descriptor calls below address a descriptor
	 * carrying that UUID.
	 */
	private final static String MI_SERVICE_CHAR_DES_ID = MI_SERVICE_CHAR_ID;
	
	private String deviceName = "DFMX";	
	private boolean isGetResult = false;
	
	public ComperFetusInfo(Context context) {
		this(context , null);
	}
	
	public ComperFetusInfo(Context context ,MMBluetooth mmBluetooth) {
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
		
		// deviceMac comes from DeviceInfo. Only a colon-separated MAC with exactly six parts fills
		// a, b and c; otherwise they stay empty strings.
		if (!TextUtils.isEmpty(MAC))
		{
			String[] MACs = MAC.split(":");
			if (MACs != null && MACs.length == 6) {
				a=MACs[3];
				b=MACs[4];
				c=MACs[5];
			}
			
		}
		byte A= (byte)Integer.parseInt(transByte(a), 16);
		byte B= (byte)Integer.parseInt(transByte(b), 16);
		byte C= (byte)Integer.parseInt(transByte(c), 16);
		
		byte A1=(byte) ((A & 0xFF) + 1);
		byte B1=(byte) ((B & 0xFF) + 2);
		byte C1=(byte) ((C & 0xFF) + 3);
		
		// Trace for a MAC ending 3C:FF:00: transByte gives 78, 0 and ff. The offsets give A1=0x79,
		// B1=0x02 and C1=0x02, because 0xFF+3 wraps in the byte cast. So a_=0x7b, b_=0x00 and
		// c_=0x7b.
		Integer a_=(A1 ^ B1)&0xff;
		Integer b_=(B1 ^ C1)&0xff;
		Integer c_=(C1 ^ A1)&0xff;
		
		// toHexString is lower-case and unpadded, so that example writes "AB 06 80 7b 0 7b".
		final String message ="AB 06 80 "+Integer.toHexString(a_)+" "+Integer.toHexString(b_)+" "+Integer.toHexString(c_) ;
		writeDataToCharacteristic(callback, StringToByteArray(message));
		isGetResult = true;
	}

	/**
	 * Complements one hex octet (0xFF minus it), rotates that byte right by its low nibble mod 8,
	 * and returns unpadded lower-case hex. Example: "3C" becomes 0xC3, whose low nibble is 3;
	 * rotating right by 3 gives 0x78, so it returns "78".
	 */
	private String transByte(String a){
		byte c;
		byte offmax;
		int move;
		int value;
		byte r;
		int va=Integer.parseInt("FF", 16) - Integer.parseInt(a, 16);
		c= (byte) Integer.parseInt(Integer.toHexString(va),16); //取反
		offmax= (byte) (c & 0xF);
		move= offmax%8;//移位的位數
		value=c & 0xFF;//將byte值轉爲int
		value = value >>> move | (value << 8 - move);//右移位或者左移位
		r = (byte) (value & 255);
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
		super.enableNotificationOfCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
	}

	@Override
	public void enableNotificationOfDescriptor(IDeviceCallback callback) {
		super.enableNotificationOfDescriptor(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
	}

	@Override
	public String parse(int UUID_TYPE, String data) {
		BleLog.e(TAG, "UUID_TYPE=="+UUID_TYPE+" 康柏胎心仪 数据解析 "+data);
		JSONObject object = new JSONObject();
		if (UUID_TYPE == 4) {
			String[] arrys=data.split(" ");
			if (arrys!=null && arrys.length == 4 && arrys[0].equals("A6") && arrys[2].equals("96")) {
				String b =arrys[3];
				int result = Integer.parseInt(b, 16);
				// A zero reading is dropped, which leaves an empty object rather than fetal_hr 0.
				if (result != 0) {
					try {
						object.put("deviceType", 12);
						object.put("fetal_hr", result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
			
		} 
		return object.toString();
	}
		
		/**
		 * Splits on single spaces and parses each token as base-16. The byte cast keeps the low
		 * eight bits, so "ff" becomes -1, which is also how the log prints it.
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
