/*
 * Handles a Bioland A666G blood-pressure meter over Bluetooth LE without a handler or stored
 * readings. On service discovery it enables notifications and immediately writes one fixed
 * ten-byte frame, and parse turns each data frame straight into JSON. parse returns the text of an
 * empty JSON object, "{}", rather than null whenever a frame is not a reading.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BiolandA666GBPInfo extends DeviceInfo {
    private String deviceName = "Bioland-BPM";
    private String deviceMac = "";
    
	private static final String MI_SERVICE_ID = "00001000-0000-1000-8000-00805f9b34fb";
	private static  final String MI_SERVICE_CHAR_ID = "00001001-0000-1000-8000-00805f9b34fb";
	private final static String MI_SERVICE_CHAR_DES_ID = "00001002-0000-1000-8000-00805f9b34fb";
	
    public BiolandA666GBPInfo(Context context, MMBluetooth blis){
    	super(context, blis);
    	setDeviceName(deviceName);
    	setDeviceMac(deviceMac);
    }
    
    public BiolandA666GBPInfo(Context context){
    	this(context,null);
    }
    
    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
         // Both notification calls are issued before the write, and the ten-byte command is a
         // literal converted by StringToByteArray rather than built from the clock.
         enableNotificationOfCharacteristic(callback);
         enableNotificationOfDescriptor(callback);
        writeDataToCharacteristic(callback, StringToByteArray("5A 0A 01 10 05 02 0F 21 3B E9"));
    }
    
    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback,byte[] value) {
    	super.writeDataToCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, value);
    }
    
    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] value) {
        super.writeDataToDescriptor(callback,  MI_SERVICE_ID,MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID, value);
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {
    	super.readDataFromCharacteristic(callback,MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {
        super.readDataFromDescriptor(callback, MI_SERVICE_ID,MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
    	BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");
    	 // Notifications are enabled on the 1002 characteristic (MI_SERVICE_CHAR_DES_ID), while
    	 // reads and writes use 1001.
    	 super.enableNotificationOfCharacteristic(callback,MI_SERVICE_ID, MI_SERVICE_CHAR_DES_ID);
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {
    	super.enableNotificationOfDescriptor(callback, MI_SERVICE_ID,MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
    }
    
    @Override
    public String parse(int valueType, String value) {
    	int[] buffers = null;
		JSONObject jsonObject = new JSONObject();
    	// Only valueType 4, a space-separated hex string, is parsed; a bad or empty token makes
    	// parseInt throw NumberFormatException to the caller.
    	if (valueType == 4) {
    		String[] s_data = value.split(" ");
    		buffers = new int[s_data.length];
    		for (int j = 0; j < s_data.length; j++) {
    			buffers[j] = Integer.parseInt(s_data[j], 16);
    		}
    	} else {
    		return jsonObject.toString();
    	}
    	
    	if (null == buffers) {
    		return jsonObject.toString();
    	}
    	
    	BleLog.e(TAG, "parse------data=" + value);

		// No header byte is checked: any frame of 13 or more bytes with byte 2 equal to 3 counts
		// as a reading, and bytes 11 and 12 are used as plain 0..255 values.
		if (buffers.length >= 13 && buffers[2] == 3) { //解析数据
			try {
				jsonObject.put("deviceType", 3);
				// Systolic is a little-endian 16-bit value in bytes 9 and 10; for bytes 0x78 and
				// 0x00 it gives 120.
				jsonObject.put("gaoya", buffers[9] + (buffers[10] << 8));
				jsonObject.put("diya", buffers[11]);
				jsonObject.put("xinlv", buffers[12]);
				return jsonObject.toString();
			} catch (JSONException e1) {
				// If a put fails, the method falls through and returns whatever keys were added
				// before the failure.
				e1.printStackTrace();
			}
		}
    	return jsonObject.toString();
    }
    
	/**
	 * Each token is parsed as hex and cast to byte, so tokens above 7F become negative, e.g. "FF"
	 * gives -1; every converted byte is logged.
	 */
	public byte[] StringToByteArray(String str) {
	       String[] hexArrays = str.split(" ");
	       byte[] result = new byte[hexArrays.length];
	       for (int i = 0; i < hexArrays.length; ++i) {
	            result[i] = (byte) Integer.parseInt(hexArrays[i],16);
	            BleLog.e(TAG, "StringToByteArray　" + i + "  " + result[i]);
	        }
	        return result;
	    }
}
