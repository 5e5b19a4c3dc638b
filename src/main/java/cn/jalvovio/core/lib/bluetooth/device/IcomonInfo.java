/*
 * Drives a scale that reports body-composition values over BLE. After service discovery it enables
 * notifications on two services and, once per instance, sends a fixed series of 8-byte setting
 * frames from a background thread, 200 ms apart: unit, user, user info, date and time. Every
 * outgoing frame has the same layout: header 0xAC, device type byte, command byte, three parameter
 * bytes, the 0xCC setting marker, and a checksum from getByte7. Notifications reach parse as
 * space-separated hex tokens, and the jsonObject field collects values across frames until a frame
 * completes a result. The unit and deviceType fields are shared between parse and the setup
 * thread.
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
public class IcomonInfo extends DeviceInfo {


    private String deviceName = "icomon";
    private String deviceName1 = "SWAN";
    /**
     * Sentinel that getByte7 returns for a frame without the 0xAC header and that changeUnitCmd
     * returns for an unsupported unit; as a signed byte it is -1.
     */
    public static final  byte DEVICE_UNKNOW            = (byte) 0xFF;
    private String deviceMac = "";
    private String unit = "";
    /**
     * Hex text that the setup thread parses with Integer.parseInt(..., 16) each time it builds a
     * frame; parse replaces it with the first token of every frame of 8 or more tokens, so the
     * value the thread uses depends on whether parse ran first.
     */
    private String deviceType = "02";
    /**
     * Set right after the setup thread starts, not after it finishes, so a second service
     * discovery on the same instance skips the whole setup sequence.
     */
    boolean isSettingUser = false;
    public static final String MI_SERVICE_ID_00_1 = "D618D000-6000-1000-8000-000000000000";
    private static final String MI_SERVICE_CHAR_ID_00_1 = "D618D001-6000-1000-8000-000000000000";
    private static final String MI_SERVICE_CHAR_ID_00_2 = "D618D002-6000-1000-8000-000000000000";
    private static final String MI_SERVICE_ID_B0 = "0000ffb0-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_ID_B0_1 = "0000ffb1-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_ID_B0_2 = "0000ffb2-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_ID_B0_3 = "0000ffb3-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_DES_ID_00_2_2 = "00002902-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_DES_ID_B0_2_1 = "00002901-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_DES_ID_B0_2_2 = "00002902-0000-1000-8000-00805f9b34fb";


    /**
     * Accumulator shared by all parse calls; only a complete CB result replaces it with a fresh
     * object.
     */
    JSONObject jsonObject = new JSONObject();

    public IcomonInfo(Context context) {
        this(context, null);
    }

    public IcomonInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        this.setDeviceName(deviceName);
        this.setDeviceName(deviceName1);
    }

    /**
     * Equals -84 as a signed byte, which is why the frame builders write data[0] = -84 and
     * getByte7 still accepts their frames.
     */
    public final static byte FLAG = (byte) 0xAC;// 数据头

    public final static  byte SETTING      = (byte) 0xCC;
    public final static  byte USER_ID      = (byte) 0x01;
    public final static  byte SYNC_USER_ID = (byte) 0xFA;


    @Override
    public void onServicesDiscovered(IDeviceCallback iDeviceCallback) {
        BleLog.e(TAG, "onServicesDiscovered ");
        // Calls the service- and characteristic-specific overloads from DeviceInfo directly, so
        // the empty one-argument overrides below are not on this path. FFB2 gets both its 0x2901
        // and 0x2902 descriptors handled; D002 gets only 0x2902.
        enableNotificationOfCharacteristic(iDeviceCallback, MI_SERVICE_ID_B0, MI_SERVICE_CHAR_ID_B0_2);
        enableNotificationOfDescriptor(iDeviceCallback, MI_SERVICE_ID_B0, MI_SERVICE_CHAR_ID_B0_2, MI_SERVICE_CHAR_DES_ID_B0_2_1);
        enableNotificationOfDescriptor(iDeviceCallback, MI_SERVICE_ID_B0, MI_SERVICE_CHAR_ID_B0_2, MI_SERVICE_CHAR_DES_ID_B0_2_2);
        enableNotificationOfCharacteristic(iDeviceCallback, MI_SERVICE_ID_00_1, MI_SERVICE_CHAR_ID_00_2);
        enableNotificationOfDescriptor(iDeviceCallback, MI_SERVICE_ID_00_1, MI_SERVICE_CHAR_ID_00_2, MI_SERVICE_CHAR_DES_ID_00_2_2);

        if (!TextUtils.isEmpty(deviceType)) {
            if (!isSettingUser) {
                // Writes run on their own thread so the 200 ms sleeps between frames do not block
                // the caller; an interrupted sleep is only logged and the next frame is still
                // sent.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // Unit code 0 maps to byte 0 in changeUnitCmd; with deviceType "02" the
                        // frame is AC 02 FE 06 00 00 CC D0.
                        BleManager.getInstance().writeDataToCharacteristic(changeUnit((byte) Integer.parseInt(deviceType, 16), 0));
                        unit = "kg";
                        try {
                            sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        writeUser((byte) Integer.parseInt(deviceType, 16));
                        try {
                            sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // writeUserInfo reads personBean, so any exception it throws is caught
                        // here, which lets the date and time frames still go out.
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
                        writeDate((byte) Integer.parseInt(deviceType, 16));
                        try {
                            sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        writeTime((byte) Integer.parseInt(deviceType, 16));

                    }
                }.start();
                isSettingUser = true;
            }
        }
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback iDeviceCallback, byte[] value) {
        // This device's writes go to characteristic FFB1 of service FFB0, while notifications
        // arrive from FFB2.
        super.writeDataToCharacteristic(iDeviceCallback, MI_SERVICE_ID_B0, MI_SERVICE_CHAR_ID_B0_1, value);
    }


    /**
     * Descriptor writes, reads and the one-argument notification enables do nothing for this
     * device; setup uses the explicit overloads in onServicesDiscovered instead.
     */
    @Override
    public void writeDataToDescriptor(IDeviceCallback iDeviceCallback, byte[] value) {
    }


    @Override
    public void readDataFromCharacteristic(IDeviceCallback iDeviceCallback) {

    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback iDeviceCallback) {

    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback iDeviceCallback) {

    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback iDeviceCallback) {

    }

    /**
     * 切换单位
     */
    private byte[] changeUnit(byte deviceType, int unit) {
        // Command byte -2 (0xFE) with byte 3 = 6 selects the unit setting; parse looks for the
        // same 06 in h3 when a CC frame reports the unit.
        byte data[] = new byte[8];
        data[0] = -84;
        data[1] = deviceType;
        data[2] = -2;
        data[3] = 6;
        byte unitCmd = changeUnitCmd(unit);
        // For an unsupported unit, data[4] keeps its default 0, which is the same byte as kg.
        if (unitCmd != DEVICE_UNKNOW) {
            data[4] = unitCmd;
        }
        data[5] = 0;
        data[6] = SETTING;
        data[7] = getByte7(data);
        return data;
    }

    /**
     * 校验码计算
     */
    public static byte getByte7(byte data[]) {
        // Sums bytes 2 through 6 as signed values and keeps the low 8 bits, which equals the low
        // byte of the unsigned sum. Example AC 02 FE 06 00 00 CC: -2+6+0+0-52 = -48, and -48 &
        // 0xFF = 0xD0. Bytes 0 and 1 are not included.
        if (data[0] == FLAG) {
            int f = 0;
            for (int i = 2; i < 7; i++) {
                f += data[i];
            }
            return (byte) (f & 0xFF);
        } else {
            return DEVICE_UNKNOW;
        }
    }

    /**
     * 设置当前称上usr
     */
    private void writeUser(byte deviceType) {
        // Bytes 4 and 5 stay 0. With deviceType 0x02 the frame is AC 02 FA 01 00 00 CC C7, because
        // 0xFA+0x01+0xCC = 0x1C7.
        byte data[] = new byte[8];
        data[0] = -84;
        data[1] = deviceType;
        data[2] = SYNC_USER_ID;
        data[3] = 1;
        data[6] = SETTING;
        data[7] = getByte7(data);
        BleManager.getInstance().writeDataToCharacteristic(data);
    }

    private void writeUserInfo(byte deviceType) {
        byte data[] = new byte[8];
        data[0] = -84;
        data[1] = deviceType;
        // Command 0xFB (-5). Byte 3 is personBean's sex value cast straight to a byte, without the
        // cap that age and height get.
        data[2] = -5;
        // Age and height are each sent as one byte holding their value. Age 25 becomes 0x19 and
        // age 5 becomes 0x05. Values above 255 are capped at 0xFF.
        data[3] = (byte) personBean.getSex();
        data[4] = (byte) Math.min(personBean.getAge(), 0xFF);
        data[5] = (byte) Math.min(personBean.getHeight(), 0xFF);
        data[6] = SETTING;
        data[7] = getByte7(data);
        BleManager.getInstance().writeDataToCharacteristic(data);
    }

    /**
     * 设置当前日期
     */
    private void writeDate(byte deviceType) {
        // getDate gives six digits in yyMMdd order. Each two-digit pair is parsed as a decimal
        // number and sent as that value, so month "12" becomes 0x0C, not 0x12. Command byte is
        // 0xFD (-3).
        String date = getDate();
        byte data[] = new byte[8];
        data[0] = -84;
        data[1] = deviceType;
        data[2] = -3;
        data[3] = Integer.valueOf(date.substring(0, 2)).byteValue();
        data[4] = Integer.valueOf(date.substring(2, 4)).byteValue();
        data[5] = Integer.valueOf(date.substring(4, 6)).byteValue();
        data[6] = SETTING;
        data[7] = getByte7(data);
        BleManager.getInstance().writeDataToCharacteristic(data);
    }

    /**
     * 设置当前时间
     */
    private void writeTime(byte deviceType) {
        // Same packing as writeDate, with command 0xFC (-4) and the fields HH, mm and ss on a
        // 24-hour clock; minute "45" becomes 0x2D.
        String time = getTime();
        byte data[] = new byte[8];
        data[0] = -84;
        data[1] = deviceType;
        data[2] = -4;
        data[3] = Integer.valueOf(time.substring(0, 2)).byteValue();
        data[4] = Integer.valueOf(time.substring(2, 4)).byteValue();
        data[5] = Integer.valueOf(time.substring(4, 6)).byteValue();
        data[6] = SETTING;
        data[7] = getByte7(data);
        BleManager.getInstance().writeDataToCharacteristic(data);
    }

    public static String getTime() {
        // Builds a new formatter on each call with the default locale and time zone; the
        // fixed-width pattern is what lets writeTime and writeDate cut the string at offsets 0, 2
        // and 4.
        SimpleDateFormat timeformat = new SimpleDateFormat("HHmmss");
        return timeformat.format(new Date(System.currentTimeMillis()));
    }

    public static String getDate() {
        SimpleDateFormat timeformat = new SimpleDateFormat("yyMMdd");
        return timeformat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Converts pairs of hex characters to bytes, ignoring case: "1a" gives {0x1A}, from '1' → 1
     * shifted left by 4, OR 'A' → 10. Null or empty input returns null, and for an odd length the
     * integer division drops the last character.
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (toByte(hexChars[pos]) << 4 | toByte(hexChars[pos + 1]));
        }
        return d;
    }

    private static byte toByte(char c) {
        // Position in the hex digit string, so '0'–'9' give 0–9 and 'A'–'F' give 10–15; any other
        // character gives -1.
        byte b = (byte) "0123456789ABCDEF".indexOf(c);
        return b;
    }


    /**
     * Handles only src 4. data is hex byte tokens separated by spaces, and frames with fewer than
     * 8 tokens are ignored. jsonObject is a field that keeps values from earlier frames until a
     * complete body-composition result has been returned.
     */
    @Override
    public String parse(int src, String data) {
        // Only JSONException is caught, so a token that is not hex makes Integer.parseInt throw
        // NumberFormatException out of parse.
        if (src == 4) {
            float weight;
            try {
                String datas[] = data.split(" ");
                if (datas != null) {
                    if (datas.length >= 8) {
                        // deviceType 7 and bodyFat 1 are written into jsonObject on every frame of
                        // 8 or more tokens, whatever its kind.
                        jsonObject.put("deviceType", 7);
                        jsonObject.put("bodyFat", 1);
                        unit = "kg";
                        //数据头
                        String h0 = datas[0];
                        //设备类型
                        String h1 = datas[1];
                        //重量
                        String h2 = datas[2];
                        //测量项目
                        String h3 = datas[3];
                        //参数
                        String h4 = datas[4];
                        //参数
                        String h5 = datas[5];
                        //数据类型
                        String h6 = datas[6];
                        //校验码
                        String checkCode = datas[7];
                        // Replaces the field the setup thread parses; after any frame it holds
                        // that frame's header token instead of the initial "02".
                        deviceType = h0;
                        if ("00".equals(h1))//体脂称
                        {
                        }
                        if ("01".equals(h1))//婴儿称
                        {
                        }
                        if ("02".equals(h1))//人体秤
                        {
                        }
                        if ("03".equals(h1))//秤重称
                        {
                        }
                        if ("FF".equals(h1))//模块称
                        {
                        }
                        // h6 picks the frame kind. CE stores operationType "0" and a weight but
                        // returns nothing, so those values stay in jsonObject for later frames.
                        if ("CE".equals(h6)) {
                            jsonObject.put("operationType", "0");

                            // Weight is h2 and h3 joined as one 16-bit hex value in tenths: "02"
                            // "BC" gives 0x02BC = 700, stored as the string "70.0".
                            jsonObject.put("weight", "" + Integer.parseInt(h2 + h3, 16) / 10f);
                            jsonObject.put("unit", unit);
                            BleLog.e(TAG, (String) null);

                        } else if ("CA".equals(h6)) {
                            BleLog.e(TAG, (String) null);
                            jsonObject.put("operationType", "1");

                            jsonObject.put("weight", "" + Integer.parseInt(h2 + h3, 16) / 10f);
                            jsonObject.put("unit", unit);
                            // operationType was put just above, so this check always passes and a
                            // CA frame returns the JSON at once. jsonObject is not cleared here,
                            // so its values carry into the next result.
                            if (jsonObject != null && jsonObject.has("operationType")) {
                                return jsonObject.toString();
                            } else {
                                unit = "kg";
                                return null;
                            }
                        } else if ("CB".equals(h6))//锁定
                        {
                            BleLog.e(TAG, "operationType 1 " + data);
                            // Only CB frames whose h2 is FE carry a body-composition item; h3
                            // names the item and h4+h5 hold its 16-bit value. Other CB frames
                            // still reach the completeness check below.
                            if ("FE".equals(h2)) {
                                BleLog.e(TAG, "operationType 2 " + data);
                                jsonObject.put("operationType", "2");
                                if ("00".equals(h3)) {
                                    //重量
                                    BleLog.e(TAG, "operationType  00");
                                    // Same tenths scaling as the CE weight, but read from h4 and
                                    // h5.
                                    weight = Integer.parseInt(h4 + h5, 16) / 10f;
                                    jsonObject.put("weight", "" + weight);
                                    // BMI is weight divided by the square of height in metres;
                                    // weight 70.0 and height 170 give 70 / 2.89 ≈ 24.22. A height
                                    // of 0 makes the divisor 0.
                                    jsonObject.put("bmi", (float) (weight / ((personBean.getHeight() / 100.0) * (personBean.getHeight() / 100.0))));
                                    BleLog.e(TAG, "weight ===== " + weight + "  personBean.getHeight() ===== " + personBean.getHeight() + "   bmi ===== " + (float) (weight / ((personBean.getHeight() / 100.0) * (personBean.getHeight() / 100.0))));

                                } else if ("05".equals(h3)) {
                                    //肌肉
                                    BleLog.e(TAG, "operationType  05     :  " + data);

                                    // The value is a percentage in tenths, turned into a mass with
                                    // the weight already in jsonObject: 0x0190 = 400 → 40.0% → 0.4
                                    // × 70.0 = 28.0. With no earlier weight, optDouble falls back
                                    // to 0 and the result is 0, so the weight frame must come
                                    // first for a non-zero value.
                                    jsonObject.put("muscle", "" + (Integer.parseInt(h4 + h5, 16) / 10f / 100) * (jsonObject.optDouble("weight", 0)) + "");

                                } else if ("06".equals(h3)) {
                                    //基础代谢率
                                    BleLog.e(TAG, "operationType  06     :  " + data);
                                    // Stored as a plain integer with no scaling, unlike the other
                                    // items.
                                    jsonObject.put("bmr", "" + Integer.parseInt(h4 + h5, 16));

                                } else if ("07".equals(h3)) {
                                    //骨骼
                                    BleLog.e(TAG, "operationType  07     :  " + data);
                                    // Bone, water and inFat all use the same tenths scaling:
                                    // 0x01F4 = 500 gives 50.0.
                                    jsonObject.put("bone", "" + Integer.parseInt(h4 + h5, 16) / 10f);

                                } else if ("08".equals(h3)) {
                                    //水份
                                    BleLog.e(TAG, "operationType  08     :  " + data);
                                    jsonObject.put("water", "" + Integer.parseInt(h4 + h5, 16) / 10f);

                                } else if ("02".equals(h3)) {
                                    //内脂含量水平
                                    BleLog.e(TAG, "operationType  08     :  " + data);
                                    float infat = Integer.parseInt(h4 + h5, 16) / 10f;
                                    BleLog.e(TAG, "infat:===  " + infat);
                                    jsonObject.put("inFat", "" + infat);
                                }
                            }
                            // A result is returned only after muscle, bmr, bone, water and inFat
                            // have all arrived, possibly over several frames. jsonObject is then
                            // cleared so the next measurement starts without earlier values.
                            if (jsonObject != null && jsonObject.has("operationType") && jsonObject.has("water") && jsonObject.has("bone") && jsonObject.has("bmr") && jsonObject.has("muscle") && jsonObject.has("inFat")) {
                                String result = jsonObject.toString();
                                jsonObject = new JSONObject();
                                return result;
                            } else {
                                unit = "kg";
                                return null;
                            }
                        } else if ("CC".equals(h6)) {
                            //单位
                            if ("06".equals(h3)) {
                                if ("00".equals(h4)) {
                                    unit = "kg";
                                } else if ("01".equals(h4)) {
                                    unit = "LB";
                                } else if ("02".equals(h4)) {
                                    unit = "ST";
                                } else if ("03".equals(h4)) {
                                    unit = "斤";
                                }
                                BleLog.e("单位", " " + unit + " " + h4);
                            }
                        } else if ("C9".equals(h6))//低电
                        {
                        } else if ("C8".equals(h6))//高电量
                        {
                        } else if ("C7".equals(h6))//试关机标志命令
                        {
                        } else if ("C6".equals(h6))//断开关机标志命令
                        {
                        }
                        // Reached after CE, CC and any unhandled h6. It sets unit back to kg
                        // before the method returns null, including after a CC frame has set
                        // another label.
                        unit = "kg";
                    }
                }
            } catch (JSONException ex) {
                BleLog.e(TAG, ex.toString());
            }
        }
        return null;
    }

    /**
     * Maps the four supported unit codes 0–3 to the same byte values; any other value returns
     * DEVICE_UNKNOW, and changeUnit then leaves byte 4 at 0.
     */
    public static byte changeUnitCmd(int unit) {
        switch (unit) {
            case 0: {
                return 0;
            }
            case 1: {
                return 1;
            }
            case 2: {
                return 2;
            }
            case 3: {
                return 3;
            }
            default: {
                return DEVICE_UNKNOW;
            }
        }
    }


}
