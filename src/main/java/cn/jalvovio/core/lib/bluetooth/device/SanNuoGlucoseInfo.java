/*
 * Binds a glucose meter to one fixed GATT service, characteristic and descriptor, and forwards
 * every read, write and notification request to the DeviceInfo overloads with those UUIDs. After
 * service discovery it enables notifications on the characteristic first, then on the descriptor.
 * parse turns a space-separated hex frame into a JSON glucose reading.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class SanNuoGlucoseInfo extends DeviceInfo {

    private static final String MI_SERVICE_ID = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_ID = "0000ffe1-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";

    private String deviceName = "Dortano";
    private String deviceMac = "";

    public SanNuoGlucoseInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    public SanNuoGlucoseInfo(Context context) {
        this(context, null);
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        // Characteristic notifications are enabled before the descriptor request, both with the
        // same callback.
        enableNotificationOfCharacteristic(callback);
        enableNotificationOfDescriptor(callback);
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
    public String parse(int uuid, String data) {
        BleLog.e(TAG, "UUID_TYPE==" + uuid + " 三诺WL_1血糖仪 数据解析 " + data);
        JSONObject jsonObject = new JSONObject();
        // Only type 4 frames of result type 4 carry a reading; otherwise an empty JSON object is
        // returned.
        if (uuid == 4) {
            double value = 0.0;
            String[] strs = data.split(" ");
            // Tokens above 7F become negative bytes, for example "FF" gives -1, so only "04"
            // matches the check below.
            byte result = strToByte(strs[5]);
            if (result == 4) {
                String high = strs[11];
                String low = strs[12];
                BleLog.e(TAG, high + " " + strToByte(high) * 256L);
                BleLog.e(TAG, low + " " + Integer.parseInt(low, 16));
                // 高字节 * 256 + 低字节，单位为 0.1
                value = (Integer.parseInt(high, 16) * 256L + Integer.parseInt(low, 16)) / 10.0;
                BleLog.e("test", "test value==" + value);
                BleLog.e(TAG, " 三诺WL_1血糖仪 血糖值 " + value);
                try {
                    jsonObject.put("deviceType", 4);
                    jsonObject.put("glucoseValue", value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject.toString();
    }

    /**
     * Integer.parseInt throws NumberFormatException on a non-hex token; the cast keeps only the
     * low 8 bits.
     */
    private static byte strToByte(String string) {
        return (byte) Integer.parseInt(string, 16);
    }

    /**
     * Joins token 2 before token 1 as one hex number and scales it by 0.005. For "AA 10 27",
     * "2710" is 10000, giving "50.0". Null input gives "0.0".
     */
    private String displayData(String data) {
        if (data != null) {
            String[] strs = data.split(" ");
            String result = strs[2] + strs[1];
            DecimalFormat sf = new DecimalFormat("###.0");
            return sf.format(Long.parseLong(result, 16) * 0.005f) + "";
        } else
            return "0.0";
    }
}
