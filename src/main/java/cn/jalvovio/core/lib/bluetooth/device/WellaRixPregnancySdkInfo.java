package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * 基础体温贴：标准体温服务 1809，测量值 2A1C（indicate）。数据：flags（bit0 为华氏），温度（FLOAT，4 字节）。
 */
public class WellaRixPregnancySdkInfo extends DeviceInfo {
    private static final String MI_SERVICE_ID = "00001809-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_ID = "00002a1c-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";
    private String deviceName = "wellarix";

    public WellaRixPregnancySdkInfo(Context context, MMBluetooth mBluetooth) {
        super(context, mBluetooth);
        setDeviceName(deviceName);
    }

    public WellaRixPregnancySdkInfo(Context context) {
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
        super.enableNotificationOfCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {
        super.enableNotificationOfDescriptor(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
    }

    @Override
    public String parse(int type, String data) {
        if (type != 4) {
            return null;
        }
        BleLog.e(TAG, "parse ------ data " + data);
        int[] b = KangTaiSdkInfoNew.toInts(data);
        if (b.length < 5) {
            return null;
        }
        // IEEE-11073 32-bit FLOAT: 24-bit signed mantissa, then a signed exponent byte.
        int mantissa = (b[3] << 16) | (b[2] << 8) | b[1];
        if (mantissa >= 0x800000) {
            mantissa -= 0x1000000;
        }
        double temperature = mantissa * Math.pow(10, (byte) b[4]);
        if ((b[0] & 0x01) != 0) {
            temperature = (temperature - 32) * 5 / 9;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceType", 5);
            jsonObject.put("temperature", String.format(Locale.US, "%.2f", temperature));
        } catch (JSONException e) {
            return null;
        }
        return jsonObject.toString();
    }
}
