/*
 * Drives a Bluetooth LE wristband through a single service: after service discovery it turns on
 * notifications on the notify characteristic and, three seconds later, writes a clock-setting
 * packet. Each notification arrives in parse as space-separated hex bytes, and the first byte
 * selects the reply. Each reply sends the next request: 01 leads to the sport request 48, the 48
 * reply to the first 44 sleep request, the first sleep record to the second 44 request, and the
 * end of the second batch to a sleep report and the 69 heart-rate request. Results reach the
 * stored callback as JSON tagged deviceType 1, 2 or 8, and the flags and totals are reset in
 * onServicesDiscovered.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Zeetion91SportInfo extends DeviceInfo {
    private String deviceName = "T91";
    private String deviceMac = "";
    private static final String ZEE_SERVICE_ID = "6E40FFF0-B5A3-F393-E0A9-E50E24DCCA9E";
    private static final String ZEE_WRITE_CHAR_ID = "6E400002-B5A3-F393-E0A9-E50E24DCCA9E";
    private static final String ZEE_NOTIFY_CHAR_ID = "6E400003-B5A3-F393-E0A9-E50E24DCCA9E";
    private static final String ZEE_NOTIFY_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Set once the heart-rate request 69 01 01 has been written, so the end-of-sleep thread sends
     * it at most once per connection.
     */
    private boolean getHeart = false;
    private boolean alreadyHasHeart = false;
    private boolean alreadyGetSport = false;
    /**
     * Number of sleep records the band announced in its 44 F0 headers; the first header sets it
     * and the second adds to it.
     */
    private int totalNumber = 0;
    /**
     * Sleep records (44 replies other than F0) received so far, compared with totalNumber to
     * detect the end of the transfer.
     */
    private int count = 0;
    /**
     * Becomes true when the second 44 F0 header arrives; it then marks the later records as
     * today's rather than yesterday's, and makes completion possible.
     */
    private boolean isAlreadyAdd = false;
    private boolean isGetTodayData = false;
    private boolean isGetYesterDayData = false;

    /**
     * True between a record with marker 01 and one with marker 02; while set, each record's
     * minutes are added to the sleep totals.
     */
    private boolean needAdd = false;
    /**
     * Sleep totals in minutes; they are multiplied by 60 when the report is built.
     */
    private int totalTime = 0;
    private int deepTime = 0;
    private int lightTime = 0;
    private String startTime = "";
    private String endTime = "";
    /**
     * Set by closeBluetoothGatt so the delayed close and the heart-rate path do not close the
     * connection a second time.
     */
    private boolean isStop = false;

    public Zeetion91SportInfo(Context context) {
        this(context, null);
    }

    public Zeetion91SportInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * this object. Message 1 is the heart-rate timeout posted 45 s after the sleep report.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (!isStop) closeBluetoothGatt();
            }
        }
    };

    @Override
    public void onServicesDiscovered(final IDeviceCallback mIDeviceCallback) {
        // Stored so that parse and the background threads can reach the callback later; every
        // per-connection flag and total below is cleared so a reconnect starts the request chain
        // again.
        this.mIDeviceCallback = mIDeviceCallback;
        getHeart = false;
        alreadyHasHeart = false;
        isAlreadyAdd = false;
        isGetTodayData = false;
        isGetYesterDayData = false;

        alreadyGetSport = false;
        needAdd = false;

        isStop = false;

        count = 0;
        totalTime = 0;
        deepTime = 0;
        lightTime = 0;
        startTime = "";
        endTime = "";

        enableNotificationOfCharacteristic(mIDeviceCallback);

        // Drops a timeout left over from an earlier connection before the new exchange starts.
        mHandler.removeMessages(1);
        //设置系统的
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so adding one gives 1 to 12; the year is reduced to its
        // last two digits by the modulo below.
        int month = calendar.get(Calendar.MONTH);
        if (month == 12) {
            month = 0;
        } else {
            month += 1;
        }
        year = year % 2000;

        // Each decimal field string is read as hex, just as StringToByteArray will read it, so a
        // minute of 45 is sent and summed as 0x45 (69). The checksum is 0x01 plus all the field
        // bytes, the eight zeros adding nothing.
        int crc = 01 + Integer.parseInt(year + "", 16) + Integer.parseInt(month + "", 16) +
                Integer.parseInt(calendar.get(Calendar.DAY_OF_MONTH) + "", 16) +
                Integer.parseInt(calendar.get(Calendar.HOUR_OF_DAY) + "", 16) +
                Integer.parseInt(calendar.get(Calendar.MINUTE) + "", 16) +
                Integer.parseInt(calendar.get(Calendar.SECOND) + "", 16) +
                0 + 0 + 0 + 0 + 0 + 0 + 0 + 0;

        // Only the low 8 bits are kept: a sum of 300 becomes 44, which is written as 2c.
        crc = crc & 0xff;
        final String value = "01 " + year + " " + month + " " + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.HOUR_OF_DAY) +
                " " + calendar.get(Calendar.MINUTE) + " " + calendar.get(Calendar.SECOND) + " 00 00 00 00 00 00 00 00 " + Integer.toHexString(crc);
        BleLog.e(TAG, "value sleep------------- " + value);
        // The clock packet is written 3 s after the notification request, on a new thread, so the
        // calling thread is not held by the sleep.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                writeDataToCharacteristic(mIDeviceCallback, StringToByteArray(value));
            }
        }).start();

    }

    @Override
    public void closeBluetoothGatt() {
        isStop = true;
        mHandler.removeMessages(1);
        super.closeBluetoothGatt();
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] value) {
        super.writeDataToCharacteristic(mIDeviceCallback, ZEE_SERVICE_ID, ZEE_WRITE_CHAR_ID, value);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] value) {
        super.writeDataToDescriptor(mIDeviceCallback, ZEE_SERVICE_ID, ZEE_NOTIFY_CHAR_ID,
                ZEE_WRITE_CHAR_ID, value);
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {
        super.readDataFromCharacteristic(mIDeviceCallback, ZEE_SERVICE_ID, ZEE_NOTIFY_CHAR_ID);
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {
        super.readDataFromDescriptor(mIDeviceCallback, ZEE_SERVICE_ID, ZEE_NOTIFY_CHAR_ID,
                ZEE_WRITE_CHAR_ID);
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
        BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");
        super.enableNotificationOfCharacteristic(mIDeviceCallback, ZEE_SERVICE_ID,
                ZEE_NOTIFY_CHAR_ID);

    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
        super.enableNotificationOfDescriptor(mIDeviceCallback, ZEE_SERVICE_ID, ZEE_NOTIFY_CHAR_ID,
                ZEE_NOTIFY_CHAR_DES_ID);
    }

    @Override
    public String parse(int UUID_TYPE, String data) {
        BleLog.e(TAG, "UUID_TYPE===" + UUID_TYPE + "   data==" + data);
        JSONObject jsonObject = new JSONObject();
        if (UUID_TYPE == 4) {
            String values[] = data.split(" ");
            // Sport summary reply. The first one also starts the sleep transfer with 44 01 0F 00
            // 95. Its checksum is 0x44+0x01+0x0F+0x95 = 233, written as e9.
            if (values[0].equals("48")) {
                if (!isGetYesterDayData) {
                    isGetYesterDayData = true;
                    //获取第一段信息
                    int crc = 68 + 1 + 15 + 0x95;
                    crc = crc & 0xff;
                    BleLog.e(TAG, "crc------------- " + crc);
                    final String value = "44 01 0F 00 95 00 00 00 00 00 00 00 00 00 00 " + Integer.toHexString(crc);
                    BleLog.e(TAG, "value sleep------------- " + value);
                    writeDataToCharacteristic(mIDeviceCallback, StringToByteArray(value));
                }

                // Step, distance and calorie values are 3-byte big-endian numbers; for example,
                // step bytes 00 01 F4 give 1*256 + 244 = 500.
                int step = Integer.parseInt(values[1], 16) * 256 * 256 + Integer.parseInt(values[2], 16) * 256 +
                        Integer.parseInt(values[3], 16);
                int km = Integer.parseInt(values[10], 16) * 256 * 256 + Integer.parseInt(values[11], 16) * 256 +
                        Integer.parseInt(values[12], 16);

                DecimalFormat df1 = new DecimalFormat("0.0");
                // Integer division by 1000 drops the fraction, so 12345 becomes 12 and is
                // formatted by df1 as "12.0".
                int calorie = (Integer.parseInt(values[7], 16) * 256 * 256 + Integer.parseInt(values[8], 16)
                        * 256 + Integer.parseInt(values[9], 16)) / 1000;

                try {
                    jsonObject.put("deviceType", 1);
                    jsonObject.put("step", step);
                    jsonObject.put("calorie", df1.format(calorie));
                    jsonObject.put("dist", km);
                    mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (values[0].equals("44")) {
                // A 44 F0 reply is a batch header whose third byte is the record count. Once
                // today's request has been sent, the first such header adds its count to the
                // earlier total and sets isAlreadyAdd.
                if (values[1].equals("F0")) {
                    int number = Integer.parseInt(values[2], 16);
                    if (isGetTodayData && !isAlreadyAdd) {
                        isAlreadyAdd = true;
                        totalNumber += number;
                    } else totalNumber = Integer.parseInt(values[2], 16);
                } else {
                    // In a sleep record, byte 4 is the slot index, counted in 15-minute steps from
                    // midnight, byte 7 is the marker (01 start, 02 end) and byte 8 is a minute
                    // count.
                    int position = Integer.parseInt(values[8], 16);
                    int posit = Integer.parseInt(values[7], 16);
                    int index = Integer.parseInt(values[4], 16);
                    BleLog.e(TAG, "index  " + index);
                    // Yesterday's batch counts only from slot 72 (72*15 = 1080 min, 18:00) onward,
                    // and today's only before slot 48 (12:00). Records outside these windows are
                    // still counted.
                    if ((!isAlreadyAdd && index >= 72) || (isAlreadyAdd && index < 48)) {

                        if (posit == 0x01) {
                            needAdd = true;
                            // Only the first start marker sets startTime; later ones only
                            // re-enable needAdd.
                            if (TextUtils.isEmpty(startTime)) {
                                Calendar tempCalendar = Calendar.getInstance();
                                int date = tempCalendar.get(Calendar.DAY_OF_MONTH);
                                if (!isAlreadyAdd) {
                                    // Yesterday's batch is dated one day back; setting day 0 rolls
                                    // the lenient Calendar back to the last day of the previous
                                    // month, which is why date is read again below.
                                    date -= 1;
                                    tempCalendar.set(Calendar.DAY_OF_MONTH, date);
                                }
                                int year = tempCalendar.get(Calendar.YEAR);
                                int month = tempCalendar.get(Calendar.MONTH);
                                if (month == 12) {
                                    month = 0;
                                } else {
                                    month += 1;
                                }

                                date = tempCalendar.get(Calendar.DAY_OF_MONTH);

                                // The start lies position minutes before the end of the slot: with
                                // index 88 and position 10 this gives 89*15 - 10 = 1325 minutes,
                                // 22:05.
                                int time = (index + 1) * 15 - position;
                                int hour = time / 60;
                                int minute = time % 60;

                                startTime = year + "-" + addZeroForNum(month + "", 2) +
                                        "-" +
                                        addZeroForNum(date + "", 2) + " " +
                                        addZeroForNum(hour + "", 2) + ":" +
                                        addZeroForNum(minute + "", 2);
                                // Replaced by its epoch-millisecond form in the default time zone,
                                // or "" if it fails to parse.
                                startTime = dateToStamp(startTime);
                                BleLog.e(TAG, "startTime  ===" + startTime);
                            }
                        } else if (posit == 0x02) {
                            // The end record's minutes are counted here. needAdd is cleared first
                            // so that the block below does not count them again.
                            needAdd = false;
                            totalTime += position;
                            // A byte 9 value above 50 counts the minutes as light sleep; 50 or
                            // below counts them as deep sleep.
                            if (Integer.parseInt(values[9], 16) > 50)
                                lightTime += position;
                            else deepTime += position;

                            Calendar tempCalendar = Calendar.getInstance();
                            int date = tempCalendar.get(Calendar.DAY_OF_MONTH);
                            if (!isAlreadyAdd) {
                                date -= 1;
                                tempCalendar.set(Calendar.DAY_OF_MONTH, date);
                            }
                            int year = tempCalendar.get(Calendar.YEAR);
                            int month = tempCalendar.get(Calendar.MONTH);
                            if (month == 12) {
                                month = 0;
                            } else {
                                month += 1;
                            }

                            date = tempCalendar.get(Calendar.DAY_OF_MONTH);

                            // The end lies position minutes into the slot: with index 28 and
                            // position 20 this gives 440 minutes, 07:20.
                            int time = index * 15 + position;
                            int hour = time / 60;
                            int minute = time % 60;

                            endTime = year + "-" + addZeroForNum(month + "", 2) +
                                    "-" +
                                    addZeroForNum(date + "", 2) + " " +
                                    addZeroForNum(hour + "", 2) + ":" +
                                    addZeroForNum(minute + "", 2);
                            endTime = dateToStamp(endTime);

                            BleLog.e(TAG, "endTime  ===" + endTime);
                        }
                        // For a start record and for any record between start and end, position
                        // minutes are added to the totals.
                        if (needAdd) {
                            totalTime += position;
                            if (Integer.parseInt(values[9], 16) > 50)
                                lightTime += position;
                            else deepTime += position;
                        }
                    }
                    count++;
                    BleLog.e(TAG, "count  " + count);
                    BleLog.e(TAG, "totalNumber  " + totalNumber);

                    BleLog.e(TAG, "totalTime  " + totalTime);
                    BleLog.e(TAG, "deepTime  " + deepTime);
                    BleLog.e(TAG, "lightTime  " + lightTime);

                    // The first record of any kind triggers the request for today's batch, 44 00
                    // 0F 00 72, whose checksum is 68+0+15+0x72 = 197, written as c5.
                    if (!isGetTodayData) {
                        isGetTodayData = true;
                        BleLog.e(TAG, "isGetTodayData  " + isGetTodayData);
                        //获取第一段信息
                        int crc = 68 + 0 + 15 + 0x72;
                        crc = crc & 0xff;
                        final String value = "44 00 0F 00 72 00 00 00 00 00 00 00 00 00 00 " + Integer.toHexString(crc);
                        BleLog.e(TAG, "value sleep------------- " + value);
                        writeDataToCharacteristic(mIDeviceCallback, StringToByteArray(value));
                    }

                    // Completion needs both batches: the second header must have arrived, and the
                    // record count must match the combined total.
                    if ((count == totalNumber) && isAlreadyAdd) {
                        // The report is built 2 s later on its own thread, from the fields as they
                        // are at that time; durations are converted from minutes to seconds.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(2000);

                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                JSONObject jsonObject = new JSONObject();

                                try {
                                    jsonObject.put("deviceType", 2);
                                    jsonObject.put("deepSleep", deepTime * 60);
                                    jsonObject.put("lightSleep", lightTime * 60);
                                    jsonObject.put("effectDuration", (deepTime + lightTime) * 60);
                                    jsonObject.put("duration", totalTime * 60);
                                    jsonObject.put("takeOff", (totalTime - deepTime - lightTime) * 60);
                                    jsonObject.put("start_at", startTime);
                                    BleLog.e(TAG, "endTime------------- " + endTime);
                                    jsonObject.put("end_at", endTime);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (mIDeviceCallback != null) mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);

                                //获取心率
                                if (!getHeart) {
                                    getHeart = true;
                                    // Checksum 0x69+0x01+0x01 = 107, written as 6b.
                                    int crc = 105 + 1 + 1;
                                    crc = crc & 0xff;
                                    BleLog.e(TAG, "crc------------- " + crc);
                                    final String value = "69 01 01 00 00 00 00 00 00 00 00 00 00 00 00 " + Integer.toHexString(crc);
                                    writeDataToCharacteristic(mIDeviceCallback, StringToByteArray(value));
                                }
                                // Starts the 45 s timeout that closes the connection if no heart
                                // rate arrives.
                                if (!isStop) {
                                    mHandler.sendEmptyMessageDelayed(1, 45000);
                                }
                            }
                        }).start();

                    }
                }
            } else if (values[0].equals("69")) {//测试心率
                try {
                    // Only a 69 01 00 reply carries a reading, in byte 3; a zero reading is
                    // ignored, and only the first non-zero one is reported before the connection
                    // is closed.
                    if (values[1].equals("01") && values[2].equals("00")) {
                        BleLog.e(TAG, "测试心率返回  " + 0);
                        int heart = Integer.parseInt(values[3], 16);
                        if (heart != 0 && !alreadyHasHeart) {
                            alreadyHasHeart = true;
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("deviceType", 8);
                            jsonObject1.put("HeartRate", heart);
                            if (mIDeviceCallback != null) mIDeviceCallback.onParseCallback(0, jsonObject1.toString(), true);
                            if (!isStop) closeBluetoothGatt();
                            mHandler.removeMessages(1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (values[0].equals("01")) {
                //请求运动
                int crc = 48;
                crc = crc & 0xff;
                BleLog.e(TAG, "crc------------- " + crc);
                // The trailing 48 is decimal text but is parsed as hex, so the last byte is 0x48:
                // the sum of a packet whose only non-zero byte is 0x48.
                String value = "48 00 00 00 00 00 00 00 00 00 00 00 00 00 00 " + crc;
                if (!alreadyGetSport) {
                    alreadyGetSport = true;
                    writeDataToCharacteristic(mIDeviceCallback, StringToByteArray(value));
                }
            }
        }
        return null;
    }


    /**
     * Left-pads with zeros to the given length, so "7" with length 2 becomes "07". Strings already
     * that long or longer come back unchanged.
     */
    public static String addZeroForNum(String str, int length) {
        int strLen = str.length();
        if (strLen < length) {
            while (strLen < length) {
                StringBuffer sb = new StringBuffer();
                sb.append("0").append(str);// 左补0
                str = sb.toString();
                strLen = str.length();
            }
        }

        return str;
    }


    /**
     * 将字符串转为时间戳
     */
    private String dateToStamp(String s) {
        String res;
        // The pattern matches the strings built in parse and is read in the device's default time
        // zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = simpleDateFormat.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            long ts = date.getTime();
            res = String.valueOf(ts);
        } else res = "";
        return res;
    }

    /**
     * Every token is parsed as base 16 and narrowed to a byte, so "e9" becomes -23. A token that
     * is not valid hex throws NumberFormatException, and single-digit tokens such as "5" are
     * accepted.
     */
    public byte[] StringToByteArray(String hexString) {
        String values[] = hexString.split(" ");
        byte b[] = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            int temp = Integer.parseInt(values[i], 16);
            b[i] = (byte) temp;
            BleLog.e(TAG, "StringToByteArray　" + i + "  " + b[i]);
        }
        return b;
    }
}
