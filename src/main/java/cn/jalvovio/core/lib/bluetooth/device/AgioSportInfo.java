/*
 * Talks to a BLE sport band through one service: on service discovery it writes a clock frame and
 * a personal-info frame, then turns on notifications for the notify characteristic and its
 * descriptor. parse answers type 5 by writing the data request frame, and decodes type 4 replies
 * that begin with "03" into two JSON records sent through the stored callback. Every outgoing
 * frame is 20 bytes with the command code in byte 0 (0x01 clock, 0x02 person, 0x03 request). parse
 * relies on mIDeviceCallback, which onServicesDiscovered assigns, so discovery must come first.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class AgioSportInfo extends DeviceInfo {

    private static final String AGIO_SERVICE_ID = "000056ff-0000-1000-8000-00805f9b34fb";
    private static final String AGIO_WRITE_CHAR_ID = "000033f3-0000-1000-8000-00805f9b34fb";
    private static final String AGIO_NOTIFY_CHAR_ID = "000033f4-0000-1000-8000-00805f9b34fb";
    /**
     * 0x2902 is the standard Client Characteristic Configuration descriptor, the one written when
     * notifications are enabled on the notify characteristic.
     */
    private static final String AGIO_NOTIFY_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";


    /**
     * Field initializers run after the superclass constructor returns, so the superclass never
     * sees these values; the constructor hands them over through the setters instead.
     */
    private String deviceMac = "";
    private String deviceName = "AIGO";

    public AgioSportInfo(Context ctx) {
        // Delegates with a null MMBluetooth.
        this(ctx, null);
    }

    public AgioSportInfo(Context ctx, MMBluetooth bluetooth) {
        super(ctx, bluetooth);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        // Kept for parse, which has no callback parameter but needs one to send the data request
        // and to report results.
        this.mIDeviceCallback = callback;
        // Both configuration writes are queued before notifications are enabled; parse only
        // decodes the reply to the later data request frame.
        writeDataToCharacteristic(callback, setAigoTime());
        // The band receives sex, age, height and weight from personBean in the layout built by
        // setAigoInfo.
        writeDataToCharacteristic(callback, setAigoInfo(personBean.getSex(), personBean.getAge(), personBean.getHeight(), personBean.getWeight()));
        enableNotificationOfCharacteristic(callback);
        enableNotificationOfDescriptor(callback);
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] bytes) {
        super.writeDataToCharacteristic(callback, AGIO_SERVICE_ID, AGIO_WRITE_CHAR_ID, bytes);
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {

    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
        super.enableNotificationOfCharacteristic(callback, AGIO_SERVICE_ID, AGIO_NOTIFY_CHAR_ID);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] bytes) {

    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {

    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {
        super.enableNotificationOfDescriptor(callback, AGIO_SERVICE_ID, AGIO_NOTIFY_CHAR_ID, AGIO_NOTIFY_CHAR_DES_ID);
    }

    @Override
    public String parse(int type, String hexString) {
        JSONObject result = new JSONObject();
        if (type == 5) {
            // Notifications are on (the descriptor write succeeded): the reply to the data request is heard now.
            writeDataToCharacteristic(mIDeviceCallback, getAllData());
        }
        // Type 4 carries the notification as space-separated two-digit hex tokens; the "03" branch
        // reads up to index 19, so it needs at least 20 tokens.
        if (type == 4) {
            String[] result_hex = hexString.split(" ");
            if(result_hex[0].equals("03")){//当前数据
               // Multi-byte fields are little-endian, so tokens are joined highest index first:
               // tokens 5..8 of "10 27 00 00" give "00002710", i.e. 10000 steps.
               int step = Integer.parseInt((result_hex[8]+result_hex[7]+result_hex[6]+result_hex[5]),16);
               int distance = Integer.parseInt((result_hex[12]+result_hex[11]+result_hex[10]+result_hex[9]),16);
               int calorie = Integer.parseInt((result_hex[16]+result_hex[15]+result_hex[14]+result_hex[13]),16);
               // The duration uses only three bytes, 17..19, the last indices this branch reads.
               int time =  Integer.parseInt((result_hex[19]+result_hex[18]+result_hex[17]),16);
                try {
                    result.put("deviceType", 1);
                    result.put("step", step);
                    DecimalFormat df = new DecimalFormat("0.0");
                    // calorie is an integer, so the "0.0" pattern only adds one decimal, e.g. 123
                    // becomes the string "123.0"; the decimal separator follows the default
                    // locale.
                    result.put("calorie", df.format(calorie));
                    result.put("dist", distance);

                    mIDeviceCallback.onParseCallback(0, result.toString(), true);
                    BleLog.e(TAG, result.toString());

                    // The same JSONObject is reused, so the second record still carries step,
                    // calorie and dist, with deviceType overwritten to 2 and the sleep fields set
                    // to zero.
                    result.put("deviceType", 2);
                    result.put("deepSleep", 0);
                    result.put("lightSleep", 0);
                    result.put("effectDuration", 0);
                    result.put("duration", time);
                    result.put("takeOff", 0);

                    mIDeviceCallback.onParseCallback(0, result.toString(), true);
                    BleLog.e(TAG, result.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Results reach the caller only through onParseCallback; the return value is always null.
        return null;
    }

    /**
     * Builds the clock frame: code 0x01, then the current time in seconds plus 28800 s (8 hours),
     * written little-endian into bytes 1..4.
     */
    public byte[] setAigoTime() {
        // 设置爱国者时钟
        byte[] bytes = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        bytes[0] = 0x01;
        long second = System.currentTimeMillis() / 1000 + 28800;
        String timeString = Integer.toHexString((int) second);
        // substring(6, 8) assumes toHexString gives exactly 8 digits, i.e. a value of at least
        // 0x10000000; e.g. 0x6543210F becomes "6543210f", so bytes 1..4 are 0x0F, 0x21, 0x43,
        // 0x65.
        byte b1 = getbyte2(timeString.substring(6, 8));
        byte b2 = getbyte2(timeString.substring(4, 6));
        byte b3 = getbyte2(timeString.substring(2, 4));
        byte b4 = getbyte2(timeString.substring(0, 2));
        bytes[1] = b1;
        bytes[2] = b2;
        bytes[3] = b3;
        bytes[4] = b4;
        return bytes;
    }

    /**
     * Builds the person frame: code 0x02, age in byte 1 with 128 added when sex is 1 (age 30 gives
     * 158, stored as 0x9E), height in byte 2 and weight in byte 3; any other sex value leaves byte
     * 1 at zero, and each value is cut to its low 8 bits, so 300 becomes 0x2C.
     */
    public byte[] setAigoInfo(int sex, int age, int height, int weight) {
        // 设置爱国者信息
        byte[] bytes = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        bytes[0] = 0x02;
        if (sex == 0) {
            byte b1 = getbyte("" + age);
            bytes[1] = b1;
        } else if (sex == 1) {
            byte b1 = getbyte("" + (age + 128));
            bytes[1] = b1;
        }
        byte b2 = getbyte("" + height);
        byte b3 = getbyte("" + weight);
        bytes[2] = b2;
        bytes[3] = b3;
        return bytes;
    }

    /**
     * Builds the request frame: code 0x03 with every other byte zero; parse decodes the band's
     * reply, whose first byte is 03.
     */
    public byte[] getAllData() {
        // 读取爱国者全部数据
        byte[] bytes = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        bytes[0] = 0x03;
        return bytes;
    }

    /*
     * 将一串String转化成对应byte
     */
    private static byte getbyte(String data) {
        // Parsing to int, printing as hex and parsing back returns d unchanged for d ≥ 0, so the
        // result is (byte) d; a negative d prints as eight hex digits above Integer.MAX_VALUE,
        // which parseInt rejects with NumberFormatException.
        int d = Integer.parseInt(data);
        String hexString = Integer.toHexString(d);
        int intData = Integer.parseInt(hexString, 16);
        return (byte) intData;
    }

    /*
     * 将一串String转化成对应byte
     */
    private static byte getbyte2(String timezone) {
        // Reads two hex digits; values above 0x7F wrap negative, e.g. "ff" gives -1.
        int intData = Integer.parseInt(timezone, 16);
        return (byte) intData;
    }

    /*
     * Integer转16进制byte
     */
    private static byte getbyte3(int data) {
        String timezone = Integer.toHexString(data);
        int intTimezone = Integer.parseInt(timezone, 16);
        return (byte) intTimezone;
    }
}
