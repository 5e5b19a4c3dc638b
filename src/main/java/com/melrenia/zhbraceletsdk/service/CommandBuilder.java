package com.melrenia.zhbraceletsdk.service;

import android.content.Context;

import com.melrenia.zhbraceletsdk.bean.AlarmInfo;
import com.melrenia.zhbraceletsdk.bean.HeartInfo;
import com.melrenia.zhbraceletsdk.bean.MotionInfo;
import com.melrenia.zhbraceletsdk.bean.PoHeartInfo;
import com.melrenia.zhbraceletsdk.bean.SleepData;
import com.melrenia.zhbraceletsdk.bean.SleepInfo;
import com.melrenia.zhbraceletsdk.bean.WoHeartInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The bracelet's GATT UUIDs, its commands and the parsers of what it reports. A frame is laid out as
 * PacketBuilder and BraceletService read it: 0xAB, 0, length of the bytes from index 8 (2 bytes), CRC-8
 * of the value (0 from the phone, as PacketBuilder sends it), 0, 0, 0, then category (2 from the phone, 3
 * from the bracelet), 0, command, value length (2 bytes), value. A date in a report is packed into two
 * bytes as BraceletDataUtils.decodeDate reads it. Neither the UUIDs, the command
 * numbers of the phone's requests nor the value layouts are known: they are this SDK's own choice, written below.
 */
class CommandBuilder {
    static final UUID SYS_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID SYS_WRITE_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID SYS_NOTIFY_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID ECG_SERVICE_UUID = UUID.fromString("6e400011-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID ECG_CHARACTERISTIC_UUID = UUID.fromString("6e400012-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID PPG_SERVICE_UUID = UUID.fromString("6e400021-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID PPG_CHARACTERISTIC_UUID = UUID.fromString("6e400022-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    // Commands the phone sends (the bracelet's reports use 2..13, see BraceletService.dispatchCommand)
    static final int CMD_DEVICE_REQUEST_REPLY = 4;
    static final int CMD_DEVICE_INFO = 8;
    static final int CMD_MEASURE_INFO = 11;
    static final int CMD_RESTORE_FACTORY = 12;
    static final int CMD_SYNC_TIME = 0x20;
    static final int CMD_SETTINGS = 0x21;
    static final int CMD_CALIBRATION = 0x22;
    static final int CMD_USER_INFO = 0x23;
    static final int CMD_LANGUAGE = 0x24;
    static final int CMD_ALARM = 0x25;
    static final int CMD_DRINK = 0x26;
    static final int CMD_MEDICAL = 0x27;
    static final int CMD_MEETING = 0x28;
    static final int CMD_SIT = 0x29;
    static final int CMD_NOT_DISTURB = 0x2A;
    static final int CMD_PO_HEART = 0x2B;
    static final int CMD_WO_HEART = 0x2C;
    static final int CMD_TAI_WAN = 0x2D;
    static final int CMD_ZHUAN_WAN = 0x2E;
    static final int CMD_TIME_FORMAT = 0x2F;
    static final int CMD_UNIT = 0x30;
    static final int CMD_FIND_DEVICE = 0x31;
    static final int CMD_OPEN_MEASUREMENT = 0x32;
    static final int CMD_CLOSE_MEASUREMENT = 0x33;

    static byte[] buildCommand(int command, int... value) {
        byte[] bytes = new byte[13 + value.length];
        bytes[0] = (byte) 0xAB;
        bytes[2] = (byte) ((value.length + 5) >> 8);
        bytes[3] = (byte) (value.length + 5);
        bytes[8] = 2;
        bytes[10] = (byte) command;
        bytes[11] = (byte) (value.length >> 8);
        bytes[12] = (byte) value.length;
        for (int i = 0; i < value.length; i++) {
            bytes[13 + i] = (byte) value[i];
        }
        return bytes;
    }

    static byte[] buildSyncTimeCommand() {
        Calendar c = Calendar.getInstance();
        return buildCommand(CMD_SYNC_TIME, c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    static byte[] buildSettingsCommand(int timeFormat, int unit, int taiWan, int zhuanWan, int poHeart, int notDisturb) {
        return buildCommand(CMD_SETTINGS, timeFormat, unit, taiWan, zhuanWan, poHeart, notDisturb);
    }

    static byte[] buildCalibrationCommand(int sbp, int hr) {
        return buildCommand(CMD_CALIBRATION, sbp, hr);
    }

    static byte[] buildUserInfoCommand(int type, int age, int height, int weight) {
        return buildCommand(CMD_USER_INFO, type, age, height, weight);
    }

    static byte[] buildLanguageCommand(int language) {
        return buildCommand(CMD_LANGUAGE, language);
    }

    /**
     * Each alarm: id, hour, minute, repeat days.
     */
    static byte[] buildAlarmCommand(ArrayList<AlarmInfo> alarms) {
        int[] value = new int[1 + 4 * alarms.size()];
        value[0] = alarms.size();
        for (int i = 0; i < alarms.size(); i++) {
            AlarmInfo alarm = alarms.get(i);
            value[1 + 4 * i] = alarm.getAlarmId();
            value[2 + 4 * i] = alarm.getAlarmtHour();
            value[3 + 4 * i] = alarm.getAlarmtMin();
            value[4 + 4 * i] = alarm.getAlarmtData();
        }
        return buildCommand(CMD_ALARM, value);
    }

    static byte[] buildDrinkCommand(int startHour, int startMin, int endHour, int endMin, int period, int enable) {
        return buildCommand(CMD_DRINK, startHour, startMin, endHour, endMin, period, enable);
    }

    static byte[] buildMedicalCommand(int startHour, int startMin, int endHour, int endMin, int period, int enable) {
        return buildCommand(CMD_MEDICAL, startHour, startMin, endHour, endMin, period, enable);
    }

    static byte[] buildSitCommand(int startHour, int startMin, int endHour, int endMin, int period, int enable) {
        return buildCommand(CMD_SIT, startHour, startMin, endHour, endMin, period, enable);
    }

    static byte[] buildMeetingCommand(int year, int month, int day, int hour, int min, int enable) {
        return buildCommand(CMD_MEETING, year % 100, month, day, hour, min, enable);
    }

    static byte[] buildNotDisturbCommand(int notDisturb) {
        return buildCommand(CMD_NOT_DISTURB, notDisturb);
    }

    static byte[] buildPoHeartCommand(int poHeart) {
        return buildCommand(CMD_PO_HEART, poHeart);
    }

    static byte[] buildWoHeartCommand(int woHeart) {
        return buildCommand(CMD_WO_HEART, woHeart);
    }

    static byte[] buildTaiWanCommand(int taiWan) {
        return buildCommand(CMD_TAI_WAN, taiWan);
    }

    static byte[] buildZhuanWanCommand(int zhuanWan) {
        return buildCommand(CMD_ZHUAN_WAN, zhuanWan);
    }

    static byte[] buildTimeFormatCommand(int timeFormat) {
        return buildCommand(CMD_TIME_FORMAT, timeFormat);
    }

    static byte[] buildUnitCommand(int unit) {
        return buildCommand(CMD_UNIT, unit);
    }

    static byte[] buildMeasureInfoCommand(int hr, int sbp, int dbp) {
        return buildCommand(CMD_MEASURE_INFO, hr, sbp, dbp);
    }

    static byte[] buildFindDeviceCommand() {
        return buildCommand(CMD_FIND_DEVICE);
    }

    static byte[] buildDeviceInfoCommand() {
        return buildCommand(CMD_DEVICE_INFO);
    }

    static byte[] buildDeviceRequestReply() {
        return buildCommand(CMD_DEVICE_REQUEST_REPLY);
    }

    static byte[] buildRestoreFactoryCommand() {
        return buildCommand(CMD_RESTORE_FACTORY);
    }

    static byte[] buildOpenMeasurementCommand() {
        return buildCommand(CMD_OPEN_MEASUREMENT);
    }

    static byte[] buildCloseMeasurementCommand() {
        return buildCommand(CMD_CLOSE_MEASUREMENT);
    }

    private static int valueLength(byte[] data) {
        return ((data[11] & 0xFF) << 8) | (data[12] & 0xFF);
    }

    /**
     * Date, steps (4 bytes); the calories come from the user's height and weight.
     */
    static MotionInfo parseMotionInfo(byte[] data, Context context) {
        if (valueLength(data) < 6) {
            return null;
        }
        int steps = ((data[15] & 0xFF) << 24) | ((data[16] & 0xFF) << 16) | ((data[17] & 0xFF) << 8) | (data[18] & 0xFF);
        BraceletSettings settings = new BraceletSettings(context);
        float calorie = BraceletDataUtils.calcWalkCalories(settings.getUserHeight(), settings.getUserWeight(), steps);
        return new MotionInfo(BraceletDataUtils.decodeDate(data), steps, calorie);
    }

    /**
     * Date, count, then each segment: type, hour, minute.
     */
    static SleepInfo parseSleepInfo(byte[] data) {
        if (valueLength(data) < 3) {
            return null;
        }
        int count = data[15] & 0xFF;
        List<SleepData> sleepData = new ArrayList<>();
        for (int i = 0; i < count && 18 + 3 * i <= data.length; i++) {
            int at = 16 + 3 * i;
            sleepData.add(new SleepData(String.valueOf(data[at] & 0xFF),
                    String.format(Locale.US, "%02d:%02d", data[at + 1] & 0xFF, data[at + 2] & 0xFF)));
        }
        return new SleepInfo(BraceletDataUtils.decodeDate(data), sleepData);
    }

    /**
     * Date, count, then each hourly heart rate.
     */
    static PoHeartInfo parsePoHeartInfo(byte[] data) {
        if (valueLength(data) < 3) {
            return null;
        }
        int count = data[15] & 0xFF;
        List<Integer> rates = new ArrayList<>();
        for (int i = 0; i < count && 16 + i < data.length; i++) {
            rates.add(data[16 + i] & 0xFF);
        }
        return new PoHeartInfo(BraceletDataUtils.decodeDate(data), rates);
    }

    /**
     * Date, resting heart rate.
     */
    static WoHeartInfo parseWoHeartInfo(byte[] data) {
        if (valueLength(data) < 3) {
            return null;
        }
        return new WoHeartInfo(BraceletDataUtils.decodeDate(data), data[15] & 0xFF);
    }

    /**
     * Heart rate, systolic and diastolic pressure as the bracelet measured them. The bracelet knows
     * the user's calibrated systolic pressure and heart rate (buildCalibrationCommand) but not the
     * diastolic one: with a calibration, the diastolic pressure keeps the calibrated pulse pressure.
     */
    static HeartInfo parseHeartInfo(byte[] data, int calibrationHR, int calibrationSBP, int calibrationDBP) {
        int hr = data[13] & 0xFF;
        int sbp = data[14] & 0xFF;
        int dbp = data[15] & 0xFF;
        if (calibrationSBP > calibrationDBP && calibrationDBP > 0) {
            dbp = sbp - (calibrationSBP - calibrationDBP);
        }
        return new HeartInfo(hr == 0 ? calibrationHR : hr, sbp, dbp);
    }
}
