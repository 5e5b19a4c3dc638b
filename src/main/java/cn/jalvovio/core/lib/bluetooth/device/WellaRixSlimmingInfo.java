/*
 * Drives a body fat scale over Bluetooth LE: it enables notifications, sends setup frames and
 * turns the scale's notification frames into JSON. When services are discovered it subscribes on
 * one service, then, once per instance, a background thread writes a fixed 8-byte frame and then a
 * user-profile frame, both through BleManager. Incoming frames reach parse as space-separated hex
 * tokens, and parse fills one shared JSONObject across calls. The fields jsonObject, bmi, unit,
 * deviceType and isSettingUser carry state between these calls, and deviceType is overwritten by
 * every parsed frame before it is used for later writes.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.BleManager;
import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体脂秤
 */
public class WellaRixSlimmingInfo extends DeviceInfo {

    private String deviceName = "wellarix";

    public WellaRixSlimmingInfo(Context context) {
        // Delegates with a null MMBluetooth, so the two-argument constructor does all the setup.
        this(context, null);
    }

    public WellaRixSlimmingInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        setDeviceName(deviceName);
    }

    /**
     * One service UUID and two characteristic UUIDs; writes go to the ffb1 characteristic and
     * notifications are enabled on ffb2.
     */
    public static final String MI_SERVICE_ID_00_1 = "0000ffb0-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_ID_00_2 = "0000ffb1-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_DES_ID_00_2_2 = "0000ffb2-0000-1000-8000-00805f9b34fb";

    private String unit = "";
    /**
     * Hex text parsed with radix 16 before each write, so "02" becomes device byte 2; parse
     * replaces it with the first token of each frame.
     */
    private String deviceType = "02";


    public static final byte USER_ID = 0x01;//蓝牙数据通信的用户ID
    public static final byte SYNC_USER_ID = (byte) 0xfa;//同步指令
    public static final byte FLAG = (byte) 0xac;             //体脂设置类 FLAG
    public static final byte SETTING = (byte) 0xcc;             //体脂设置类 SETTING
    public static final byte DEVICE_UNKNOW = (byte) 0xff;       //未知设备
    /**
     * BMI kept between parse calls so body-composition frames can reuse the value computed from an
     * earlier weight frame; it is reset to 0 only when a full result is returned.
     */
    private float bmi = 0.0f;

    /**
     * The no-argument notification, read and descriptor variants are left empty; subscription
     * happens with explicit UUIDs in onServicesDiscovered.
     */
    @Override
    public void enableNotificationOfCharacteristic(final IDeviceCallback callback) {

    }

    @Override
    public void enableNotificationOfDescriptor(final IDeviceCallback callback) {

    }

    @Override
    public void readDataFromCharacteristic(final IDeviceCallback callback) {

    }

    @Override
    public void writeDataToCharacteristic(final IDeviceCallback callback, final byte[] data) {
        // Always targets the ffb1 characteristic of the ffb0 service.
        super.writeDataToCharacteristic(callback, MI_SERVICE_ID_00_1, MI_SERVICE_CHAR_ID_00_2, data);
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {

    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] data) {

    }

    @Override
    public void onServicesDiscovered(final IDeviceCallback callback) {
        this.enableNotificationOfCharacteristic(callback, MI_SERVICE_ID_00_1, MI_SERVICE_CHAR_DES_ID_00_2_2);
        enableNotificationOfDescriptor(callback, MI_SERVICE_ID_00_1, MI_SERVICE_CHAR_ID_00_2, MI_SERVICE_CHAR_DES_ID_00_2_2);

        // Runs the setup writes only while isSettingUser is false; the flag is set on the calling
        // thread right after start, so a later discovery on the same instance skips the writes.
        if (!TextUtils.isEmpty(deviceType) && !isSettingUser) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // The first frame goes out before the user frame, followed by two 200 ms
                    // pauses, which gives 400 ms between the two writes.
                    BleManager.getInstance().writeDataToCharacteristic(changeUnit((byte) Integer.parseInt(deviceType, 16), 0));
                    unit = "kg";
                    try {
                        sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        writeUserInfo((byte) Integer.parseInt(deviceType, 16));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
            isSettingUser = true;
        }
    }

    /**
     * 单位转换
     *
     * @param type    head
     * @param content kg/斤
     * @return 字节流
     */
    private byte[] changeUnit(byte type, int content) {
        // The frame is fixed: neither argument changes any byte. Its last byte matches getByte7,
        // because 0xfa + 0x01 + 0x00 + 0x00 + 0xcc = 455, and 455 & 0xff = 0xC7.
        byte[] b = new byte[8];
        b[0] = (byte) 0xac;

        b[1] = (byte) 0xff;
        b[2] = (byte) 0xfa;
        b[3] = (byte) 0x01;
        b[4] = (byte) 0x00;
        b[5] = (byte) 0x00;
        b[6] = (byte) 0xcc;

        b[7] = (byte) 0xc7;
        return b;
    }

    /**
     * 校验码计算
     *
     * @param value 字节流
     * @return 字节
     */
    public static byte getByte7(byte[] value) {
        // Sums bytes 2 to 6 and keeps the low 8 bits. Example: fb 01 1E AA CC gives
        // 251+1+30+170+204 = 656, and 656 & 0xff = 0x90. Signed byte addition gives the same low
        // byte. A frame whose first byte is not FLAG gets DEVICE_UNKNOW, and value must hold at
        // least 7 bytes.
        byte byte7 = 0;
        int byte7int = 0;
        if (value[0] == FLAG) {
            for (int i = 2; i < 7; i++) {
                byte7int += value[i];
            }
            byte7int &= 0xff;
            byte7 = (byte) byte7int;
        } else {
            byte7 = DEVICE_UNKNOW;
        }

        return byte7;
    }

    private void writeUserInfo(byte deviceType) {
        byte[] userInfo = new byte[8];
        userInfo[0] = (byte) 0xAC;
        userInfo[1] = deviceType;
        userInfo[2] = (byte) 0xfb;
        // Sex 0 is sent as 0x01 and any other value as 0x02.
        userInfo[3] = (byte) (personBean.getSex() == 0 ? 0x01 : 0x02);
        // Age and height are sent as the plain numeric value in one byte. Height 170 gives 0xAA.
        // Values above 255 are capped at 0xFF.
        userInfo[4] = (byte) Math.min(personBean.getAge(), 0xFF);
        userInfo[5] = (byte) Math.min(personBean.getHeight(), 0xFF);
        userInfo[6] = SETTING;
        // The checksum is computed last, after bytes 2 to 6 are filled.
        userInfo[7] = getByte7(userInfo);
        BleManager.getInstance().writeDataToCharacteristic(userInfo);
    }

    public static String getTime() {
        // Formats the current time in the default time zone as six digits, for example 14:05:09
        // becomes "140509".
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HHmmss");
        String date = sDateFormat.format(new java.util.Date(System.currentTimeMillis()));
        return date;
    }

    public static String getDate() {
        // Formats the current date as a two-digit year, month and day.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyMMdd");
        String date = sDateFormat.format(new java.util.Date(System.currentTimeMillis()));
        return date;
    }

    /**
     * Accumulator shared by successive parse calls; it is replaced with a fresh object only after
     * a complete body-composition result is returned.
     */
    JSONObject jsonObject = new JSONObject();
    /**
     * 十六进制字符串转换为byte[]对象
     */
    public static byte[] hexStringToBytes(String hex) {
        // Null or empty input returns null. An odd trailing character is dropped because length is
        // half the string length rounded down.
        if (hex == null || hex.equals("")) {
            return null;
        }
        hex = hex.toUpperCase();
        int length = hex.length() / 2;
        char[] hexChars = hex.toCharArray();
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // Each pair forms high and low nibbles, so "a1" becomes "A1" and then 10 << 4 | 1 =
            // 0xA1.
            b[i] = (byte) (toByte(hexChars[pos]) << 4 | toByte(hexChars[pos + 1]));
        }
        return b;
    }

    /**
     * Convert char to byte
     *
     * @param c char
     * @return byte
     */
    private static byte toByte(char c) {
        // Characters outside 0-9A-F give -1 from indexOf.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }


    @Override
    public String parse(int dataType, String data) {
        String[] arr = null;
        // Only data type 4 is handled; every other type returns null.
        if (dataType == 4) {
            try {
                BleLog.i(TAG, "data==============" + data);
                arr = data.split(" ");
                // Frames need at least eight space-separated tokens. A token that is not hex makes
                // Integer.parseInt throw NumberFormatException, which the JSONException catch does
                // not handle.
                if (arr == null || arr.length < 8) {
                    return null;
                }
                jsonObject.put("deviceType", 7);
                jsonObject.put("bodyFat", 1);
                // The unit is reset to kg at the start of every frame, so weights reported in CE
                // and CA frames carry kg.
                unit = "kg";

                deviceType = arr[0];
                String type = arr[1];
                String weightH = arr[2];
                String weightL = arr[3];
                String weightF = arr[4];
                String weightE = arr[5];
                String check = arr[6];
                String tail = arr[7];

                if ("00".equals(type)) {

                } else if ("01".equals(type)) {

                } else if ("02".equals(type)) {

                } else if ("03".equals(type)) {

                } else if ("FF".equals(type)) {

                }

                //测量进度
                if ("CE".equals(check)) {
                    jsonObject.put("operationType", "0");//正在测量
                    // Weight is the 16-bit hex value of tokens 2 and 3 in tenths, so "02 BC" gives
                    // 700 / 10 = 70.0.
                    jsonObject.put("weight", Integer.parseInt(weightH + weightL, 16) / 10f + "");
                    jsonObject.put("unit", unit);

                    BleLog.e(TAG, (String) null);

                } else if ("CA".equals(check)) {
                    //当前体重
                    BleLog.e(TAG, (String) null);
                    jsonObject.put("operationType", "1");//拿到体重数据
                    float weight = Integer.parseInt(weightH + weightL, 16) / 10f;
                    jsonObject.put("weight", weight + "");
                    if (weight != 0.0f) {
                        // BMI is weight divided by the square of height in metres, so 70.0 kg at
                        // 170 cm gives 70 / (1.7 × 1.7) ≈ 24.22.
                        bmi = (float) (weight / ((personBean.getHeight() / 100.0) * (personBean.getHeight() / 100.0)));
                    }
                    jsonObject.put("unit", unit);
                    jsonObject.put("bmi", bmi);
                    BleLog.e(TAG, "put_bmi===  " + bmi);

                } else if ("CB".equals(check)) {
                    //人体指标
                    BleLog.e(TAG, "operationType 1 " + data);
                    // Body-index frames are read only when token 2 is FE. Token 3 then selects the
                    // field, and tokens 4 and 5 hold its 16-bit value.
                    if ("FE".equals(weightH)) {
                        BleLog.e(TAG, "operationType 2 " + data);
                        jsonObject.put("operationType", "2");//拿到人体数据
                        if ("00".equals(weightL)) {
                            BleLog.e(TAG, "operationType  00");
                            float weight = Integer.parseInt(weightF + weightE, 16) / 10f;
                            jsonObject.put("weight", weight + "");
                            if (bmi == 0.0f) {
                                bmi = (float) (weight / ((personBean.getHeight() / 100.0) * (personBean.getHeight() / 100.0)));
                            }
                            jsonObject.put("bmi", bmi);
                            BleLog.e(TAG, "weight ===== " + weight + "  personBean.getHeight() ===== " + personBean.getHeight() + "   bmi ===== "
                                    + (float) (weight / ((personBean.getHeight() / 100.0) * (personBean.getHeight() / 100.0))));
                        } else if ("05".equals(weightL)) {
                            BleLog.e(TAG, "operationType  05     :  " + data);
                            // Muscle is a percentage in tenths applied to the stored weight, so
                            // 0x01C2 = 450 gives 45.0%, and with 70.0 kg that is 0.45 × 70 = 31.5.
                            // With no weight stored, the default of 0 makes it 0.
                            jsonObject.put("muscle", "" + Integer.parseInt(weightF + weightE, 16) / 10f / 100f * jsonObject.optDouble("weight", 0));
                        } else if ("06".equals(weightL)) {
                            BleLog.e(TAG, "operationType  06     :  " + data);
                            // BMR is stored as the raw integer, with no scaling.
                            jsonObject.put("bmr", "" + Integer.parseInt(weightF + weightE, 16));
                        } else if ("07".equals(weightL)) {
                            BleLog.e(TAG, "operationType  07     :  " + data);
                            jsonObject.put("bone", "" + Integer.parseInt(weightF + weightE, 16) / 10f);
                            if (bmi == 0.0f) {
                                // Falls back to the weight stored by an earlier frame when no BMI
                                // has been computed yet.
                                bmi = (float) (jsonObject.optDouble("weight") / ((personBean.getHeight() / 100.0) * (personBean.getHeight() / 100.0)));
                            }
                            jsonObject.put("bmi", bmi);
                            BleLog.e(TAG, "put:bmi===  " + bmi);
                        } else if ("08".equals(weightL)) {
                            BleLog.e(TAG, "operationType  08     :  " + data);
                            jsonObject.put("water", "" + ((float) Integer.parseInt(weightF + weightE, 16) / 10f));
                        } else if ("02".equals(weightL)) {
                            BleLog.e(TAG, "operationType  08     :  " + data);
                            float infat = Integer.parseInt(weightF + weightE, 16) / 10f;
                            BleLog.e(TAG, "infat:===  " + infat);
                            jsonObject.put("inFat", "" + infat);
                        }

                    }

                } else if ("CC".equals(check)) {
                    // Only a CC frame with token 3 equal to 06 selects a unit, and it does so from
                    // token 4.
                    if ("06".equals(weightL)) {
                        if ("00".equals(weightF)) {
                            unit = "kg";
                        } else if ("01".equals(weightF)) {
                            unit = "LB";
                        } else if ("02".equals(weightF)) {
                            unit = "ST";
                        } else if ("03".equals(weightF)) {
                            unit = "斤";
                        }
                        BleLog.e("单位", " " + unit + " " + weightF);
                    }
                } else if ("C9".equals(check)) {

                } else if ("C8".equals(check)) {

                } else if ("C7".equals(check)) {

                } else if ("C6".equals(check)) {

                } else {

                }

                // A body-composition result is returned only once water, bone, bmr, muscle and
                // inFat have all arrived across separate CB frames. The object and BMI are then
                // reset, so the next measurement starts empty.
                if ("CB".equals(check) && jsonObject != null && jsonObject.has("operationType") && jsonObject.has("water") && jsonObject.has("bone") && jsonObject.has("bmr") && jsonObject.has("muscle") && jsonObject.has("inFat")) {
                    String result = jsonObject.toString();
                    jsonObject = new JSONObject();
                    bmi = 0.0f;
                    return result;
                } else if ("CA".equals(check) && jsonObject != null && jsonObject.has("operationType")) {
                    // Weight results return a snapshot but keep the object, so later CB frames can
                    // read the stored weight.
                    return jsonObject.toString();
                }
                // Every frame that does not return resets the unit to kg and ends with null.
                unit = "kg";
            } catch (JSONException e) {
                BleLog.e(TAG, e.toString());
            }

        }

        return null;
    }

    /**
     * Set once the setup thread has been started, and never cleared in this class.
     */
    boolean isSettingUser = false;
}
