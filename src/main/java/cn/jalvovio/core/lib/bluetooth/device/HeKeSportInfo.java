/*
 * Drives a sport band through one GATT service. After discovery it turns on notifications, then a
 * background thread writes a user-data frame, a request for the day's steps and one sleep request
 * per hour, each 3 s after the previous one. Every outgoing frame is 20 bytes: header 0xAA, a
 * command byte, payload and a final byte summed from the first 19. parse turns the notified
 * replies into step JSON, or, once every requested hour has answered, a sleep summary. The
 * sleepValue and sleepValueMark arrays carry the sleep state from readSleepdDatas, which builds
 * them before sending its requests, to parse.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.text.format.Time;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class HeKeSportInfo extends DeviceInfo {

    private String deviceName = "BCD";
    private String deviceMac = "";
    private static final String HEKE_SERVICE_ID = "0000FFF0-0000-1000-8000-00805f9b34fb";
    private static final String HEKE_SYN_CHAR_ID = "0000FFF1-0000-1000-8000-00805f9b34fb";
    private static final String HEKE_SYN_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";
    private static final String HEKE_SYN_DES_ID2 = "00002901-0000-1000-8000-00805f9b34fb";
    private static final String HEKE_BIND_CHAR_ID = "0000FFF2-0000-1000-8000-00805f9b34fb";

    public HeKeSportInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);

        setDeviceName(deviceName);
    }

    public HeKeSportInfo(Context context) {
        this(context, null);
        setDeviceName(deviceName);
    }

    @Override
    public void onServicesDiscovered(final IDeviceCallback mIDeviceCallback) {
        enableNotificationOfCharacteristic(mIDeviceCallback, HEKE_SERVICE_ID,
                HEKE_SYN_CHAR_ID);

        enableNotificationOfDescriptor(mIDeviceCallback, HEKE_SERVICE_ID,
                HEKE_SYN_CHAR_ID, HEKE_SYN_DES_ID);

        enableNotificationOfDescriptor(mIDeviceCallback, HEKE_SERVICE_ID,
                HEKE_SYN_CHAR_ID, HEKE_SYN_DES_ID2);
        enableNotificationOfCharacteristic(mIDeviceCallback, HEKE_SERVICE_ID,
                HEKE_BIND_CHAR_ID);

        // The writes run on their own thread, so this callback returns at once. The order is user
        // data on the bind characteristic, then the day step request on the sync characteristic,
        // then the hourly sleep requests.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                writeDataToCharacteristic(mIDeviceCallback, HEKE_SERVICE_ID,
                        HEKE_BIND_CHAR_ID, saveUserData());

                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                writeDataToCharacteristic(mIDeviceCallback, HEKE_SERVICE_ID,
                        HEKE_SYN_CHAR_ID, readDayData());

                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // readSleepdDatas sleeps 3 s per requested hour, so this thread lives until every
                // sleep request is sent.
                readSleepdDatas(mIDeviceCallback);
            };
        }.start();



    }

    /**
     * The single-argument overrides do nothing; this class talks to the device through the
     * base-class overloads that take explicit UUIDs.
     */
    @Override
    public void writeDataToCharacteristic(IDeviceCallback iDeviceCallback,
            byte[] bytes) {
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback iDeviceCallback,
            byte[] bytes) {
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {
    }

    @Override
    public void enableNotificationOfCharacteristic(
            IDeviceCallback iDeviceCallback) {
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback iDeviceCallback) {
    }

    @Override
    public String parse(int uuid_type, String data) {
        BleLog.e(TAG, "数据返回 " + data + " UUID_TYPE  " + uuid_type);
        JSONObject jsonObject = new JSONObject();
        BleLog.e(TAG, "数据返回 " + data);
        String[] split = data.split(" ");
        // Only frames of at least 20 fields are decoded, and field 18 picks the kind: "04" gives a
        // step record and "03" a sleep record. Any other frame returns null.
        if (split.length >= 20 && split[18].equals("04")) {
            try {
                // The step value is a 16-bit value, field 2 high and field 1 low. For example,
                // "2C 01" gives 0x012C = 300. Distance and calorie use the same rule.
                String step = String.valueOf(Integer.parseInt(split[2], 16) * 256
                        + Integer.parseInt(split[1], 16));
                String dist = String.valueOf(Integer.parseInt(split[4], 16) * 256
                        + Integer.parseInt(split[3], 16));
                String calorie = String.valueOf(Integer.parseInt(split[6], 16) * 256
                        + Integer.parseInt(split[5], 16));
                // deviceType 1 tags the step result, and each value goes out as a decimal string.
                jsonObject.put("deviceType", 1);
                jsonObject.put("step", Integer.parseInt(step) + "");
                jsonObject.put("calorie", Integer.parseInt(calorie) + "");
                jsonObject.put("dist", Integer.parseInt(dist) + "");
                BleLog.e(TAG, jsonObject.toString());
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (split.length >= 20 && split[18].equals("03")) {
            /** 睡眠最终数据处理 */
            BleLog.e(TAG, "返回睡眠数据");
            try {
                // Field 1 is the hour this reply answers and indexes the arrays built by
                // readSleepdDatas; field 6 is the motion value.
                int motion = Integer.parseInt(split[6], 16);
                int index = Integer.parseInt(split[1], 16);
                BleLog.e(TAG, "返回睡眠数据 motion " + motion + " time " + index);
                if (sleepValueMark != null && sleepValueMark.length > 0
                        && sleepValue != null && sleepValue.length > 0) {
                    // An hour index beyond the arrays is skipped without being recorded.
                    if (sleepValueMark.length > index) {
                        sleepValueMark[index] = 2;
                        // Motion below 10 is stored as 1 (deep), 10 to 254 as 2 (light), and 255
                        // as 3, which neither total counts.
                        if (motion < 10) {
                            sleepValue[index] = 1;
                        } else if (motion >= 10 && motion < 255) {
                            sleepValue[index] = 2;
                        } else {
                            sleepValue[index] = 3;
                        }
                    }
                }

                int deepSleep = 0;
                int lightSleep = 0;
                // Mark 2 means answered and 1 means still awaited. Any awaited hour makes parse
                // return null, so the summary only goes out once every requested hour has
                // answered. Totals count hours, so 3 deep and 2 light give a duration of 5.
                for (int i = 0; i < sleepValueMark.length; i++) {

                    if (sleepValueMark[i] == 2) {
                        if (sleepValue[i] == 1) {
                            deepSleep++;
                        } else if (sleepValue[i] == 2) {
                            lightSleep++;
                        }
                    }
                    if (sleepValueMark[i] == 1) {
                        // 手环数据未完全返回
                        BleLog.e(TAG, "数据未完全返回 1");
                        return null;
                    }
                }

                jsonObject.put("deviceType", 2);
                jsonObject.put("deepSleep", deepSleep);
                jsonObject.put("lightSleep", lightSleep);
                jsonObject.put("effectDuration", deepSleep + lightSleep);
                jsonObject.put("takeOff", 0);
                jsonObject.put("duration", deepSleep + lightSleep);
                BleLog.e(TAG, jsonObject.toString());
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /** 读取当天计步数据 */
    public byte[] readDayData() {
        Time time = new Time();
        time.setToNow();
        int hour = time.hour;

        byte[] values = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, };
        byte[] buffer = values;
        buffer[0] = (byte) 0xAA;// 头
        buffer[1] = (byte) 0xb1;// 命令
        byte add = 0;
        for (int i = 0; i < 19; i++) {
            add += buffer[i];
        }
        // add is already a wrapped byte, so the remainder leaves it unchanged, and byte 19 is the
        // low 8 bits of the sum of bytes 0 to 18. Here 0xAA + 0xB1 = 0x15B, which gives 0x5B.
        buffer[19] = (byte) (add % Integer.parseInt("256", 16));
        BleLog.e(TAG, " add  " + add);
        BleLog.e(TAG, " values[19]  " + add % 0x100);

        BleLog.e(TAG, "readDayData " + Arrays.toString(buffer));
        return buffer;
    }

    /** 初始化用户数据 */
    public byte[] saveUserData() {
        Time time = new Time();
        time.setToNow();
        int hour = time.hour;

        byte[] values = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, };
        byte[] buffer = values;
        buffer[0] = (byte) 0xAA;// 头
        buffer[1] = (byte) 0x00;// 命令
        // Android Time counts months from 0, hence the +1; the year is sent as its offset from
        // 2000.
        buffer[2] = (byte) (time.year - 2000);// 年
        buffer[3] = (byte) (time.month + 1);// 月
        buffer[4] = (byte) (time.monthDay);// 日
        buffer[5] = (byte) (time.hour); // 小时
        buffer[6] = (byte) (time.minute);// 分
        // Height and weight are cast to a byte, keeping only the low 8 bits of each value.
        buffer[7] = (byte) personBean.getHeight();// 身高
        buffer[8] = (byte) personBean.getWeight();// 体重
        buffer[9] = (byte) 0x50;// 性别
        buffer[18] = (byte) 0x84;
        byte add = 0;
        for (int i = 0; i < 19; i++) {
            add += buffer[i];
        }
        // The checksum is formed the same way as in readDayData, over bytes 0 to 18 including the
        // 0x84 in byte 18.
        buffer[19] = (byte) (add % Integer.parseInt("256", 16));
        BleLog.e(TAG, " add  " + add);
        BleLog.e(TAG, " values[19]  " + add % 0x100);

        BleLog.e(TAG, "readDayData " + Arrays.toString(buffer));
        return buffer;
    }

    /**
     * Both arrays are rebuilt by each readSleepdDatas call and indexed by hour. The mark holds 0
     * for hours not requested, 1 for awaited and 2 for answered.
     */
    int[] sleepValue;
    int[] sleepValueMark;

    /** 读取睡眠数据 */
    public void readSleepdDatas(final IDeviceCallback mIDeviceCallback) {

        Time time = new Time();
        time.setToNow();
        int hour = time.hour;
        // Requests cover six hours before the current hour through two hours after it, clipped at
        // hour 0. At 22:xx startHour is 16 and endHour 25, so hours 16 to 24 are asked; at 03:xx
        // startHour is 0 and endHour 6.
        int startHour = hour + 1;
        if (startHour < 7) {
            startHour = 0;
        } else {
            startHour = startHour - 7;
        }
        int endHour = hour + 1 + 2;

        sleepValue = new int[endHour];
        sleepValueMark = new int[endHour];
        BleLog.e(TAG, "读取用户数据 " + startHour + " startHour " + endHour);

        // Every hour is marked as awaited before the first request goes out. Otherwise an early
        // reply would find no awaited entries, and parse would send a summary while later hours
        // were still unrequested.
        for (int i = startHour; i < endHour; i++) {

            sleepValueMark[i] = 1;
        }

        for (int i = startHour; i < endHour; i++) {
            BleLog.e(TAG, "读取用户数据 " + startHour + " startHour " + endHour + " i " + i);
            sleepValueMark[i] = 1;
            writeDataToCharacteristic(mIDeviceCallback, HEKE_SERVICE_ID,
                    HEKE_SYN_CHAR_ID, readSleepData(i));
            try {
                // Each request waits 3 s before the next, so the loop takes 3 s per requested
                // hour.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /** 睡眠数据 */
    public byte[] readSleepData(int time) {
        byte[] values = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, };
        byte[] buffer = values;
        buffer[0] = (byte) 0xAA;// 头
        buffer[1] = (byte) 0xA1;// 命令
        // The hour index goes in byte 2, and the checksum byte is summed like the other frames.
        buffer[2] = (byte) time;// 时间
        byte add = 0;
        for (int i = 0; i < 19; i++) {
            add += buffer[i];
        }
        buffer[19] = (byte) (add % Integer.parseInt("256", 16));
        BleLog.e(TAG, "读取睡眠数据 " + Arrays.toString(buffer));

        return buffer;
    }

}
