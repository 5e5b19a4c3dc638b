/*
 * Drives a BLE glucose meter through one service, one characteristic and one descriptor, passing
 * each read, write and notification to the superclass with those fixed UUIDs. When services are
 * discovered, notifications are turned on and the callback is stored for later writes. parse looks
 * at 20-token frames and writes a fixed reply when certain tokens match, and it returns a JSON
 * string that stays "{}" unless a positive value is found.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class CarenovoGlucoseInfo extends DeviceInfo {
    /**
     * These three UUIDs are used for every read, write and notification this class makes.
     */
    private static final String MI_SERVICE_ID = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_ID = "0000ffe1-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";
    private String deviceName = "Carenovo";
    private String deviceMac = "";

    public CarenovoGlucoseInfo(Context context) {
        this(context, null);
    }

    public CarenovoGlucoseInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback iDeviceCallback) {
        // Kept so that parse can send its reply through the same callback.
        this.mIDeviceCallback = iDeviceCallback;
        //这里需要开启 通知
        enableNotificationOfCharacteristic(iDeviceCallback);
        enableNotificationOfDescriptor(iDeviceCallback);
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback iDeviceCallback, byte[] data) {
        super.writeDataToCharacteristic(iDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, data);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback iDeviceCallback, byte[] data) {
        super.writeDataToDescriptor(iDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID, data);
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback iDeviceCallback) {

        super.readDataFromCharacteristic(iDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback iDeviceCallback) {

        super.readDataFromDescriptor(iDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback iDeviceCallback) {
        BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");
        super.enableNotificationOfCharacteristic(iDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback iDeviceCallback) {
        super.enableNotificationOfDescriptor(iDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
    }

    @Override
    public String parse(int UUID_TYPE, String data) {

        BleLog.e(TAG, "UUID_TYPE==" + UUID_TYPE + " 柯诺血糖仪 数据解析 " + data);
        JSONObject object = new JSONObject();
        // Only UUID_TYPE 4 is handled; every other type gets "{}".
        if (UUID_TYPE == 4) {
            // value is never derived from data in this method (where the frame holds it is not
            // known), so no reading is reported while it stays 0.0.
            double value = 0d;
            // data is taken to be space-separated tokens, and only frames of exactly 20 tokens are
            // checked.
            String[] splitValue = data.split(" ");
            if(splitValue != null && splitValue.length == 20  ) {
                // True when token 2 is "30" or token 3 is "39", and also token 4 is "31" or token
                // 5 is "30".
                boolean startValue = ("30".equals(splitValue[2]) || "39".equals(splitValue[3])) && ("31".equals(splitValue[4]) || "30".equals(splitValue[5]));
                if(startValue) {
                    // ASCII "AA0A100C80012D3C4B5A"
                    byte[] writeValue = {65, 65, 48, 65, 49, 48, 48, 67, 56, 48, 48, 49, 50, 68, 51, 67, 52, 66, 53, 65};
                    BleLog.e(TAG, " 柯诺血糖仪 写入数据 " + resolveData(writeValue));
                    writeDataToCharacteristic(mIDeviceCallback, writeValue);
                }
            }
                BleLog.e(TAG, " 柯诺血糖仪 血糖值 " + value);

                if (value > 0) try {
                    object.put("deviceType", 4);//设备类型
                    object.put("glucoseValue", value);//血糖值
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }

        // An object with no keys prints as "{}".
        return object.toString();
    }

    private String displayData(String data) {
        if(data != null){
            String[] dataByte = data.split(" ");
            // Tokens 2 and 1, in that order, form one hex number, e.g. "xx 10 27" gives "2710",
            // which is 10000, and 10000 * 0.005 prints as "50.0"; it needs at least three tokens,
            // and null gives "0.0".
            String realString = dataByte[2] + dataByte[1];
            DecimalFormat decimalFormat = new DecimalFormat("###.0");
            return "" + decimalFormat.format(Long.parseLong(realString, 16)*0.005F);
        }
        return "0.0";
    }
}
