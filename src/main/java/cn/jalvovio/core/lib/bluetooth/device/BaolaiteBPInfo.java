/*
 * Blood-pressure GATT profile on service fff0, characteristic fff4 and descriptor 2902. When
 * services are discovered, it enables notifications on the characteristic and its descriptor, then
 * writes a fixed command. Notifications reach parse as space-separated hex strings. Frames whose
 * third field is 29 become deviceType 3 JSON with three values, each rebuilt from a low byte plus
 * one high bit taken from the fourth field.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宝莱特血压
 *
 */
public class BaolaiteBPInfo extends DeviceInfo {

    /**
     * Default name and MAC, handed to the base class by the constructor until setDevice or the
     * setters replace them.
     */
    private String deviceName = "WBP";
    private String deviceMac = "20:91:48:C2:08:06";
    private final static String MI_SERVICE_ID = "0000fff0-0000-1000-8000-00805f9b34fb";
    private final static String MI_SERVICE_CHAR_ID = "0000fff4-0000-1000-8000-00805f9b34fb";
    private final static String MI_SERVICE_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";


    public BaolaiteBPInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    public BaolaiteBPInfo(Context context) {
        this(context, null);
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] val) {
        // Writes, reads and notification setup all target the same fff4 characteristic.
        super.writeDataToCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, val);
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {
        super.readDataFromCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
        super.enableNotificationOfCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {
        super.enableNotificationOfDescriptor(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
    }

    /**
     * Descriptor reads and writes do nothing for this device.
     */
    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] val) {
    }

    @Override
    public String parse(int uuid_type, String data) {
        JSONObject jsonObject = new JSONObject();
        // Only uuid_type 4 is decoded. Any other type returns "{}", the text of an empty
        // JSONObject.
        switch (uuid_type) {
            case 4:
                // A frame with 29 in its third field must have at least nine fields, since index 8
                // is read. Shorter frames throw out of parse.
                String[] df = data.split(" ");
                BleLog.e(TAG, " parse ------ " + data);
                if (df[2].equals("29")) {
                    // 第4个字节的各位是高压、低压、心率的高位
                    int gaoyabuwei = (getbyte(df[3]) & 0x01) * 256 + getInt(df[5]);
                    // Example: df[3]="01", df[5]="04", df[6]="50", df[8]="48". Bit 0 is set, so
                    // gaoya=256+4=260. Bits 1 and 3 are clear, so diya=80 and xinlv=72. Fields 4
                    // and 7 are not read.
                    int diyabuwei = ((getbyte(df[3]) >> 1) & 0x01) * 256 + getInt(df[6]);
                    int xinlvbuwei = ((getbyte(df[3]) >> 3) & 0x01) * 256 + getInt(df[8]);
                    try {
                        jsonObject.put("deviceType", 3);
                        jsonObject.put("gaoya", gaoyabuwei);
                        jsonObject.put("diya", diyabuwei);
                        jsonObject.put("xinlv", xinlvbuwei);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        return jsonObject.toString();
    }


    private static int getInt(String string) {
        // Parses the token as hex, so "48" gives 72. A non-hex token throws NumberFormatException.
        return Integer.parseInt(string, 16);
    }
    private static byte getbyte(String string) {
        // Narrowing to a signed byte does not matter, since callers mask single bits after
        // shifting.
        return (byte) Integer.parseInt(string, 16);
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        // Notifications on the characteristic and its descriptor are switched on before the
        // command is written, in that order.
        enableNotificationOfCharacteristic(callback);
        enableNotificationOfDescriptor(callback);
        //写死解析数据的命令 AA 06 78 00 00 00 00 7E
        writeDataToCharacteristic(callback, StringToByteArray("AA 06 78 00 00 00 00 7E"));
    }

    /**
     * Splits on single spaces and parses each token as hex, narrowing to a byte. The command
     * string "AA 06 78 00 00 00 00 7E" becomes 8 bytes, with AA stored as -86.
     */
    public byte[] StringToByteArray(String value) {
        String strCrcValueInput = value;
        String[] arrCrcValue = strCrcValueInput.split(" ");
        byte[] crcValue = new byte[arrCrcValue.length];
        for (int i = 0; i < arrCrcValue.length; i++) {


            crcValue[i] = (byte) Integer.parseInt(arrCrcValue[i], 16);
            BleLog.e(TAG, "StringToByteArray　" + i + "  " + crcValue[i]);
        }
        return crcValue;
    }
}
