/*
 * Handles a BLE device on service FFF0. After service discovery it enables notifications on
 * characteristic FFF1 and its 0x2902 descriptor, then writes the one-byte command AMDA to FFF2.
 * Reads and notification setup use FFF1, while writes use FFF2. parse turns each notification of
 * space-separated hex tokens into a JSON string holding three readings and keeps no state between
 * calls.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>血压计<p/>
 */
public class KKBPInfo extends DeviceInfo {
    private static final String UUID_SERVICE_YMETECH = "0000fff0-0000-1000-8000-00805f9b34fb";
    private static final String UUID_YMETECH_READ = "0000fff1-0000-1000-8000-00805f9b34fb";
    private static final String UUID_YMETECH_WRITE = "0000fff2-0000-1000-8000-00805f9b34fb";
    private static final String UUID_YMETECH_DESCRIPTOR = "00002902-0000-1000-8000-00805f9b34fb";


    /**
     * getValue reads the letter as hex, so AMDA is {0x0A} and AMDB is {0x0B}.
     */
    public static final byte[] AMDA = getValue("A");
    public static final byte[] AMDB = getValue("B");


    private String deviceName = "YMETECH";
    private String deviceMac;

    public KKBPInfo(Context context) {
        this(context, null);
    }

    public KKBPInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        this.setDeviceName(deviceName);
        // deviceMac has no initializer, so setDeviceMac receives null.
        this.setDeviceMac(deviceMac);
    }


    /**
     * Keeps only the low 8 bits of the parsed hex value, so "1FF" would give {0xFF}; the result is
     * always one byte long.
     */
    private static byte[] getValue(String value) {
        int byteNum = Integer.parseInt(value, 16);
        byte[] getValue = new byte[1];
        getValue[0] = (byte) (byteNum & 0xff);
        return getValue;
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback iDeviceCallback) {
        // Notifications are requested before the AMDA command goes out on FFF2.
        enableNotificationOfCharacteristic(iDeviceCallback);
        enableNotificationOfDescriptor(iDeviceCallback);
        writeDataToCharacteristic(iDeviceCallback, AMDA);
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback iDeviceCallback, byte[] value) {
        super.writeDataToCharacteristic(iDeviceCallback, UUID_SERVICE_YMETECH, UUID_YMETECH_WRITE, value);
    }


    @Override
    public void writeDataToDescriptor(IDeviceCallback iDeviceCallback, byte[] value) {
        // Writes the 0x2902 descriptor under the FFF2 write characteristic, whereas the read and
        // notification paths use the descriptor under FFF1.
        super.writeDataToDescriptor(iDeviceCallback, UUID_SERVICE_YMETECH, UUID_YMETECH_WRITE, UUID_YMETECH_DESCRIPTOR, value);

    }


    @Override
    public void readDataFromCharacteristic(IDeviceCallback iDeviceCallback) {
        super.readDataFromCharacteristic(iDeviceCallback, UUID_SERVICE_YMETECH, UUID_YMETECH_READ);

    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback iDeviceCallback) {
        super.readDataFromDescriptor(iDeviceCallback, UUID_SERVICE_YMETECH, UUID_YMETECH_READ, UUID_YMETECH_DESCRIPTOR);
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback iDeviceCallback) {
        super.enableNotificationOfCharacteristic(iDeviceCallback, UUID_SERVICE_YMETECH, UUID_YMETECH_READ);
    }


    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback iDeviceCallback) {
        super.enableNotificationOfDescriptor(iDeviceCallback, UUID_SERVICE_YMETECH, UUID_YMETECH_READ, UUID_YMETECH_DESCRIPTOR);
    }

    @Override
    public String parse(int src, String data) {
        // A new object on each call, so nothing from an earlier frame carries into this result.
        JSONObject jsonObject = new JSONObject();
        if (src == 4) {
            BleLog.e(TAG, " parse ------ data " + data);
            if (!TextUtils.isEmpty(data)) {
                String[] digitalArray = data.split(" ");
                if (digitalArray.length >= 5) {
                    // Tokens 2 to 4 must be hex, or getInt throws NumberFormatException out of
                    // parse. Example "00 00 48 78 50" gives xinlv 72, gaoya 120 and diya 80;
                    // tokens 0 and 1 are not read.
                    int gaoya = getInt(digitalArray[3]);
                    int diya = getInt(digitalArray[4]);
                    int xinlv = getInt(digitalArray[2]);
                    // Only diya is checked: a diya of 1, 2, 3, 5 or 225–228 makes parse return
                    // null instead of a JSON string.
                    if (!isCheckError(diya)) {
                        try {
                            jsonObject.put("deviceType", 3);// 体检类型
                            jsonObject.put("gaoya", gaoya);
                            jsonObject.put("diya", diya);
                            jsonObject.put("xinlv", xinlv);
                            return jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return null;

    }

    private static int getInt(String model) {
        return Integer.valueOf(model, 16);
    }

    /**
     * Returns true for 1, 2, 3, 5 and 225–228 (0xE1–0xE4) and false for every other value,
     * including 0 and 4.
     */
    public static boolean isCheckError(int status) {
        boolean isError = false;
        switch (status) {
            case 225:
            case 226:
            case 227:
            case 228:
                isError = true;
                break;
            case 1:
                isError = true;
                break;
            case 2:
                isError = true;
                break;
            case 3:
                isError = true;
                break;
            case 5:
                isError = true;
                break;
            default:
                break;
        }
        return isError;
    }


}
