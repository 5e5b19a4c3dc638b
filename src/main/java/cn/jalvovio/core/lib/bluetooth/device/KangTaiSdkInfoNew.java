package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 康泰血压计：标准血压服务 1810，测量值 2A35（indicate）。
 * 数据：flags，收缩压、舒张压、平均压（SFLOAT），可选时间戳（7 字节），可选脉率（SFLOAT）。
 */
public class KangTaiSdkInfoNew extends DeviceInfo {
    private static final String MI_SERVICE_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";
    private final String serviceId;
    private final String charId;
    private String deviceName = "KangTai";

    public KangTaiSdkInfoNew(Context context, MMBluetooth mBluetooth) {
        this(context, mBluetooth, "00001810-0000-1000-8000-00805f9b34fb", "00002a35-0000-1000-8000-00805f9b34fb");
    }

    /**
     * For the maker's other devices: the same handling over another service and characteristic.
     */
    protected KangTaiSdkInfoNew(Context context, MMBluetooth mBluetooth, String serviceId, String charId) {
        super(context, mBluetooth);
        this.serviceId = serviceId;
        this.charId = charId;
        setDeviceName(deviceName);
    }

    public KangTaiSdkInfoNew(Context context) {
        this(context, null);
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        enableNotificationOfCharacteristic(callback);
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] data) {
        super.writeDataToCharacteristic(callback, serviceId, charId, data);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] data) {
        super.writeDataToDescriptor(callback, serviceId, charId, MI_SERVICE_CHAR_DES_ID, data);
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {
        super.readDataFromCharacteristic(callback, serviceId, charId);
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {
        super.readDataFromDescriptor(callback, serviceId, charId, MI_SERVICE_CHAR_DES_ID);
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
        super.enableNotificationOfCharacteristic(callback, serviceId, charId);
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {
        super.enableNotificationOfDescriptor(callback, serviceId, charId, MI_SERVICE_CHAR_DES_ID);
    }

    /**
     * IEEE-11073 16-bit SFLOAT from its two little-endian bytes: 12-bit signed mantissa, 4-bit
     * signed exponent of ten.
     */
    static float sfloat(int low, int high) {
        int raw = (high << 8) | low;
        int mantissa = raw & 0x0FFF;
        if (mantissa >= 0x0800) {
            mantissa -= 0x1000;
        }
        int exponent = raw >> 12;
        if (exponent >= 0x8) {
            exponent -= 0x10;
        }
        return (float) (mantissa * Math.pow(10, exponent));
    }

    static int[] toInts(String data) {
        String[] datas = data.trim().split(" ");
        int[] values = new int[datas.length];
        for (int i = 0; i < datas.length; i++) {
            values[i] = Integer.parseInt(datas[i], 16);
        }
        return values;
    }

    @Override
    public String parse(int type, String data) {
        if (type != 4) {
            return null;
        }
        BleLog.e(TAG, "parse ------ data " + data);
        int[] b = toInts(data);
        if (b.length < 7) {
            return null;
        }
        int flags = b[0];
        // flags bit 0: pressures in kPa, turned into mmHg
        float unit = (flags & 0x01) != 0 ? 7.50062f : 1f;
        int index = 7 + ((flags & 0x02) != 0 ? 7 : 0);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceType", 3);
            jsonObject.put("gaoya", Math.round(sfloat(b[1], b[2]) * unit));
            jsonObject.put("diya", Math.round(sfloat(b[3], b[4]) * unit));
            if ((flags & 0x04) != 0 && b.length >= index + 2) {
                jsonObject.put("xinlv", Math.round(sfloat(b[index], b[index + 1])));
            }
        } catch (JSONException e) {
            return null;
        }
        return jsonObject.toString();
    }
}
