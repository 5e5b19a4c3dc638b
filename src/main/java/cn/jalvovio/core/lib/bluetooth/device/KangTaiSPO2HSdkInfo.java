package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 康泰血氧仪：标准脉搏血氧服务 1822，连续测量 2A5F（notify）。数据：flags，SpO2 与脉率（SFLOAT）。
 */
public class KangTaiSPO2HSdkInfo extends DeviceInfo {
    private static final String MI_SERVICE_ID = "00001822-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_ID = "00002a5f-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";
    private String deviceName = "KangTai";

    public KangTaiSPO2HSdkInfo(Context context, MMBluetooth mBluetooth) {
        super(context, mBluetooth);
        setDeviceName(deviceName);
    }

    public KangTaiSPO2HSdkInfo(Context context) {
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
        float spO2 = KangTaiSdkInfoNew.sfloat(b[1], b[2]);
        float heartRate = KangTaiSdkInfoNew.sfloat(b[3], b[4]);
        // 0x07FF (NaN) means the finger is out or the value is not ready yet.
        if (spO2 >= 2047 || heartRate >= 2047) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceType", 9);
            jsonObject.put("spO2", Math.round(spO2));
            jsonObject.put("heartRate", Math.round(heartRate));
        } catch (JSONException e) {
            return null;
        }
        return jsonObject.toString();
    }
}
