/*
 * Binds the base class's GATT helpers to one service, with writes, notifications and descriptor
 * calls on 2a50 and reads on 2a51. After service discovery it sends fixed command frames to start
 * a measurement. parse turns type-4 notification records, space-separated hex bytes, into the same
 * JSON keys that MaiBoBoSdkInfo emits.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONObject;

/**
 * MUMU 血压计设备特征值相关操作
 */
public class MuMuBPInfo extends DeviceInfo {
    private static final String MI_SERVICE_CHAR_DES_ID = "";
    private static final String MI_SERVICE_CHAR_ID = "00002a50-0000-1000-8000-00805f9b34fb";
    /**
     * The only characteristic read; every other operation uses MI_SERVICE_CHAR_ID.
     */
    private static final String MI_SERVICE_CHAR_ID2 = "00002a51-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_ID = "00001810-0000-1000-8000-00805f9b34fb";
    public static final byte READ_SYSTEM[] = {(byte) 0xfa, 0x01, 0x05, (byte) 0xfa};  // 查询系统
    public static final byte READ_DIANCHI[] = {(byte) 0xfa, 0x02, 0x04, (byte) 0xfa};  // 查询电池电量
    public static final byte START_TEST[] = {(byte) 0xfa, 0x20, 0x00, 0x1a, (byte) 0xfa};
    private String deviceName = "MUMU-BLE";
    private String deviceMac = "";

    public MuMuBPInfo(Context context) {
        this(context, null);
    }

    public MuMuBPInfo(Context context, MMBluetooth bleManager) {
        super(context, bleManager);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback iGattListener) {
        // Notification on 2a50 is enabled first (it takes effect a second later). The commands
        // are issued in this order: query system, query battery, read the second characteristic,
        // then start the measurement. START_TEST comes last, so the queries are sent before
        // measuring begins.
        enableNotificationOfCharacteristic(iGattListener);
        // Each command goes to 2a50 through the override below.
        writeDataToCharacteristic(iGattListener , READ_SYSTEM);
        writeDataToCharacteristic(iGattListener , READ_DIANCHI);
        readDataFromCharacteristic(iGattListener);
        writeDataToCharacteristic(iGattListener , START_TEST);
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback iGattListener, byte[] hexStringArr) {
        super.writeDataToCharacteristic(iGattListener, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, hexStringArr);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback iGattListener, byte[] hexStringArr) {
        super.writeDataToDescriptor(iGattListener, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID, hexStringArr);
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback iGattListener) {
        super.readDataFromCharacteristic(iGattListener, MI_SERVICE_ID, MI_SERVICE_CHAR_ID2);
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback iGattListener) {
        super.readDataFromDescriptor(iGattListener, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback iGattListener) {
        super.enableNotificationOfCharacteristic(iGattListener, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback iGattListener) {
        super.enableNotificationOfDescriptor(iGattListener, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
    }

    @Override
    public String parse(int type, String data) {
        JSONObject jsonObject = new JSONObject();
        // Other types return null, unlike MiScaleInfo, which returns "{}".
        if (type == 4) {
            BleLog.e(TAG, " parse ------ data " + data);
            String[] alldata = data.split(" ");
            // Two-byte values are little-endian, low byte first. The input needs at least 16
            // space-separated bytes.
            int gaoya = getInt(alldata[1]) + (getInt(alldata[2]) << 8);
            int diya = getInt(alldata[3]) + (getInt(alldata[4]) << 8);
            // getbyte gives a signed value, so "FF" reads as -1, where getInt would give 255.
            int qixi = getbyte(alldata[5]);
            int sp02 = getbyte(alldata[6]);
            int xinlv = getInt(alldata[14]) + (getInt(alldata[15]) << 8);
            // qixi and sp02 are parsed but not returned.
            try {
                jsonObject.put("deviceType", 3);
                jsonObject.put("gaoya", gaoya);
                jsonObject.put("diya", diya);
                jsonObject.put("xinlv", xinlv);
            } catch (org.json.JSONException e) {
                // A JSON failure returns null rather than a partial object.
                return null;
            }
            return jsonObject.toString();
        }

        return null;
    }

    /**
     * Narrows the parsed value to a byte; values 0x80–0xFF come out negative. A non-hex token
     * throws NumberFormatException.
     */
    private static byte getbyte(String var) {
        return (byte) Integer.parseInt(var, 16);
    }

    /**
     * Unsigned parse of one hex token, giving 0–255 for a two-digit byte; a non-hex token throws
     * NumberFormatException.
     */
    private static int getInt(String var) {
        return Integer.parseInt(var, 16);
    }


}
