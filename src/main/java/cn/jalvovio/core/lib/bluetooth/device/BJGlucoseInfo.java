/*
 * Reads a BLE glucose meter: onServicesDiscovered enables notifications on characteristic 1002 and
 * its descriptor and arms isGetResult. parse decodes type 4 notifications into an int array and,
 * when byte 4 is 0x40 or 0x41 while armed, turns bytes 17 and 18 into a glucose value and disarms,
 * so each discovery reports one reading. Writes go to characteristic 1001, while reads and
 * notifications use 1002.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BJGlucoseInfo extends DeviceInfo {

    private static final String MI_SERVICE_ID = "00001000-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_ID = "00001002-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_ID2 = "00001001-0000-1000-8000-00805f9b34fb";
    /**
     * 0x2902 is the standard Client Characteristic Configuration descriptor.
     */
    private static final String MI_SERVICE_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";

    private String deviceName = "BeneCheck";
    private String deviceMac = "";

    public BJGlucoseInfo(Context ctx) {
        this(ctx, null);
    }

    public BJGlucoseInfo(Context ctx, MMBluetooth bluetooth) {
        super(ctx, bluetooth);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        enableNotificationOfCharacteristic(callback);
        enableNotificationOfDescriptor(callback);
        // Arms parse to accept one finished result on this connection.
        isGetResult = true;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] bytes) {
        super.writeDataToCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID2, bytes);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] bytes) {
        super.writeDataToDescriptor(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID2, MI_SERVICE_CHAR_DES_ID, bytes);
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

    /**
     * Starts false, so results arriving before service discovery are ignored.
     */
    private boolean isGetResult = false;

    @Override
    public String parse(int type, String hexString) {
        BleLog.e(TAG, "UUID_TYPE==" + type + " 百捷血糖仪 数据解析 " + hexString);
        int[] bg;
        String[] res = new String[0];
        JSONObject result = new JSONObject();
        double test_value = 0;
        // Other notification types skip decoding and get an empty JSON object back.
        if (type == 4) {
            res = hexString.split(" ");
            BleLog.e(TAG, "bg.length==" + res.length);
            bg = new int[res.length];

            for (int i = 0; i < res.length; i++) {
                // Each space-separated token is a hex byte; the check below needs at least 5
                // tokens and the value read needs at least 19.
                bg[i] = Integer.parseInt(res[i], 16);
            }
            BleLog.e(TAG, "notify[4]==" + bg[4]);
            // 完成
            if ((bg[4] == 0x40 || bg[4] == 0x41) && isGetResult) {
                // Cleared at once so later completion frames in the same session yield "{}"
                // instead of a second reading.
                isGetResult = false;
                // The reading is a little-endian 16-bit number divided by 18.0: bg[17]=0x7E and
                // bg[18]=0x00 give 126 / 18.0 = 7.0.
                test_value = (bg[17] + bg[18] * 256) / 18.0;
                BleLog.e(TAG, "test value==" + test_value);
                try {
                    result.put("deviceType", 4);
                    result.put("glucoseValue", test_value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns "{}" whenever no finished result was decoded.
        return result.toString();
    }

}
