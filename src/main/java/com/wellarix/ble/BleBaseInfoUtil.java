/*
 * Builds command frames for a Bluetooth LE device and turns the device's reply frames into display
 * strings. Write builders pair an opcode with a caller-supplied payload through
 * BleCommUtil.compriseWriteCmd, and read builders send a single function code through
 * BleCommUtil.compriseReadCmd. A reply enters through doWithRcvData, which checks it with
 * BleCommUtil.validData and then picks a parser by the reply's first byte. The parsers for write
 * replies share the static failure counter mIsarahSetTimes, so consecutive failures count together
 * whichever setting was written.
 */
package com.wellarix.ble;

import java.text.DecimalFormat;

public class BleBaseInfoUtil {
    /**
     * Counts consecutive failure replies to writes; it goes back to 0 on any success reply and
     * after the fourth failure in a row.
     */
    private static int mIsarahSetTimes = 0;
    /**
     * Write opcodes; the same value comes back as the first byte of the device's reply to that
     * write.
     */
    public static final byte W_BASE_INFO = (byte) 64;
    public static final byte W_T1_ADOPT_INTERVAL = (byte) 70;
    public static final byte W_DEVICE_TIME = (byte) 69;
    public static final byte W_CALIBRATE_TEMPERATURE1 = (byte) 71;
    public static final byte W_SLEEP_THRESHOLD = (byte) 72;

    public static final byte W_SLEEP_ADOPT_INTERVAL = (byte) 77;
    public static final byte W_STEP_ADOPT_INTERVAL = (byte) 78;

    /**
     * Read function codes, matched against the first byte of read replies in doWithRcvData; their
     * values 0 to 14 never overlap the write opcodes 64 to 78, so one switch can route both.
     */
    public static final byte FUN_SN = (byte) 0;
    public static final byte FUN_DEVICE_VERSION = (byte) 1;
    public static final byte FUN_HARDWARE_VERSION = (byte) 2;
    public static final byte FUN_MANUFACTURE_DATE = (byte) 3;
    public static final byte FUN_DEVICE_STATUS = (byte) 4;
    public static final byte FUN_DEVICE_TIME = (byte) 5;
    public static final byte FUN_T1_ADOPT_INTERVAL = (byte) 6;
    public static final byte FUN_CALIBRATE_TEMPERATURE1 = (byte) 7;
    public static final byte FUN_SLEEP_THRESHOLD = (byte) 8;

    public static final byte FUN_RT_TEMPERATURE1 = (byte) 9;
    public static final byte FUN_BATTERY_LEVEL = (byte) 11;

    public static final byte FUN_SLEEP_ADOPT_INTERVAL = (byte) 13;
    public static final byte FUN_STEP_ADOPT_INTERVAL = (byte) 14;

    /**
     * Each write builder only attaches its opcode; the caller must already have encoded the
     * payload in the layout the device expects.
     */
    public static byte[] wTimeCmd(byte[] data) {
        return BleCommUtil.compriseWriteCmd(W_DEVICE_TIME, data);
    }

    public static byte[] wT1AdoptIntervalCmd(byte[] data) {
        return BleCommUtil.compriseWriteCmd(W_T1_ADOPT_INTERVAL, data);
    }

    public static byte[] wSleepAdoptIntervalCmd(byte[] data) {
        return BleCommUtil.compriseWriteCmd(W_SLEEP_ADOPT_INTERVAL, data);
    }

    public static byte[] wStepAdoptIntervalCmd(byte[] data) {
        return BleCommUtil.compriseWriteCmd(W_STEP_ADOPT_INTERVAL, data);
    }

    public static byte[] wCalibrateT1Cmd(byte[] data) {
        return BleCommUtil.compriseWriteCmd(W_CALIBRATE_TEMPERATURE1, data);
    }

    public static byte[] wSleepThresholdCmd(byte[] data) {
        return BleCommUtil.compriseWriteCmd(W_SLEEP_THRESHOLD, data);
    }

    /**
     * Read builders take no payload, so the frame is built from the function code alone.
     */
    public static byte[] rSnCmd() {
        return BleCommUtil.compriseReadCmd(FUN_SN);
    }

    public static byte[] rDeviceVersionCmd() {
        return BleCommUtil.compriseReadCmd(FUN_DEVICE_VERSION);
    }

    public static byte[] rHardwareVersionCmd() {
        return BleCommUtil.compriseReadCmd(FUN_HARDWARE_VERSION);
    }

    public static byte[] rManufatureDateCmd() {
        return BleCommUtil.compriseReadCmd(FUN_MANUFACTURE_DATE);
    }

    public static byte[] rDeviceStatusCmd() {
        return BleCommUtil.compriseReadCmd(FUN_DEVICE_STATUS);
    }

    public static byte[] rDeviceTimeCmd() {
        return BleCommUtil.compriseReadCmd(FUN_DEVICE_TIME);
    }

    public static byte[] rT1AdoptIntervalCmd() {
        return BleCommUtil.compriseReadCmd(FUN_T1_ADOPT_INTERVAL);
    }

    public static byte[] rSleepAdoptIntervalCmd() {
        return BleCommUtil.compriseReadCmd(FUN_SLEEP_ADOPT_INTERVAL);
    }

    public static byte[] rStepAdoptIntervalCmd() {
        return BleCommUtil.compriseReadCmd(FUN_STEP_ADOPT_INTERVAL);
    }

    public static byte[] rCalibrateT1Cmd() {
        return BleCommUtil.compriseReadCmd(FUN_CALIBRATE_TEMPERATURE1);
    }

    public static byte[] rSleepThresholdCmd() {
        return BleCommUtil.compriseReadCmd(FUN_SLEEP_THRESHOLD);
    }

    public static byte[] rRtTemperature1Cmd() {
        return BleCommUtil.compriseReadCmd(FUN_RT_TEMPERATURE1);
    }

    public static byte[] rBatteryLevelCmd() {
        return BleCommUtil.compriseReadCmd(FUN_BATTERY_LEVEL);
    }

    /**
     * Reverses the whole reply frame and hex-encodes it with no numeric decoding; several read
     * parsers below share this pattern.
     */
    private static String parseSn(byte[] data) {
        return ByteUtil.bytes2HexString(BleCommUtil.reverseData(data));
    }

    /**
     * data[1] gives the copy length plus one, and the value starts at index 2; with data[1] = 5,
     * the four bytes at indices 2 to 5 are read as a float. data[1] must be at least 1, or the
     * array size is negative and the call throws.
     */
    private static String parseDeviceV(byte[] data) {
        int len = data[1] - 1;
        byte[] versions = new byte[len];
        for (int i = 0; i < len; i++) {
            versions[i] = data[2 + i];
        }
        return Float.toString(ByteUtil.byte2float(versions, 0));
    }

    private static String parseHardwareV(byte[] data) {
        return ByteUtil.bytes2HexString(BleCommUtil.reverseData(data));
    }

    private static String parseManufactureDate(byte[] data) {
        return ByteUtil.bytes2HexString(BleCommUtil.reverseData(data));
    }

    private static String parseDeviceStatus(byte[] data) {
        return ByteUtil.bytes2HexString(BleCommUtil.reverseData(data));
    }

    private static String parseRDeviceTime(byte[] data) {
        // device sends seconds little-endian in bytes 2..5
        byte[] dates = new byte[]{data[5], data[4], data[3], data[2]};
        // The cast to long comes before the multiply by 1000, so a large seconds count turns into
        // milliseconds without int overflow; 1000 seconds becomes 1,000,000 ms.
        return DateUtil.second2Date((long) ByteUtil.byteArrayToInt(dates) * 1000);
    }

    private static String parseRT1AdoptInterval(byte[] data) {
        return ByteUtil.bytes2HexString(BleCommUtil.reverseData(data));
    }

    private static String parseRSleepAdoptInterval(byte[] data) {
        return ByteUtil.bytes2HexString(BleCommUtil.reverseData(data));
    }

    private static String parseRStepAdoptInterval(byte[] data) {
        return ByteUtil.bytes2HexString(BleCommUtil.reverseData(data));
    }

    private static String parseRCalibrateT1(byte[] data) {
        return ByteUtil.bytes2HexString(BleCommUtil.reverseData(data));
    }

    private static String parseRCalibrateT2(byte[] data) {
        return ByteUtil.bytes2HexString(BleCommUtil.reverseData(data));
    }

    /**
     * The reversed frame's hex text is parsed in base 16 and scaled down by 100, so a parsed value
     * of 3650 prints as "36.50℃". The hex text has to fit in a Java int, or parseInt throws
     * NumberFormatException.
     */
    private static String parseRRtTemperature1(byte[] data) {
        DecimalFormat df = new DecimalFormat("######0.00");

        double t1 = Integer.parseInt(ByteUtil.bytes2HexString(
                BleCommUtil.reverseData(data)),
                16);
        return df.format(t1 / 100) + "℃";
    }

    private static String parseRRtTemperature2(byte[] data) {
        DecimalFormat df = new DecimalFormat("######0.00");
        double t2 = Integer.parseInt(ByteUtil.bytes2HexString(
                BleCommUtil.reverseData(data)),
                16);
        return df.format(t2 / 100) + "℃";
    }

    /**
     * Same base-16 decoding as the temperature parser but without scaling; a parsed value of 0x50
     * gives "80%".
     */
    private static String parseRBatteryLevel(byte[] data) {
        int bl = Integer.parseInt(ByteUtil.bytes2HexString(
                BleCommUtil.reverseData(data)), 16);

        return String.valueOf(bl) + "%";
    }

    /**
     * Swaps each byte pair at indices 2 to 5 separately, so the two 16-bit values keep their
     * order. Bytes 10 00 20 00 come out as the hex of 00 10 00 20.
     */
    private static String parseRSleepThreshold(byte[] data) {
        byte[] threshold = new byte[]{
                data[3], data[2],
                data[5], data[4]};

        return ByteUtil.bytes2HexString(threshold);
    }

    /**
     * A reply whose length byte is 2 and whose status byte is 0 counts as a failure. The counter
     * runs 1, 2, 3 to give "isarahSetFailed", and the fourth failure gives "isarahWriteError" and
     * clears it. Any other reply clears it and gives "isarahSetSucceed", so only failures with no
     * success between them add up.
     */
    private static String doWithWrite(byte[] data) {
        String res;
        // a failure reply is reported as a retryable failure three times before it becomes a write error
        if (data[1] == 2 && data[2] == 0) {
            ++mIsarahSetTimes;
            if (mIsarahSetTimes < 4) {
                res = "isarahSetFailed";
            } else {
                mIsarahSetTimes = 0;
                res = "isarahWriteError";
            }
        } else {
            mIsarahSetTimes = 0;
            res = "isarahSetSucceed";
        }
        return res;
    }

    /**
     * Every write parser hands its reply to doWithWrite, so all writes share one failure counter
     * and one set of result strings.
     */
    private static String parseWDeviceTime(byte[] data) {
        return doWithWrite(data);
    }

    private static String parseWT1AdoptInterval(byte[] data) {
        return doWithWrite(data);
    }

    private static String parseWSleepAdoptInterval(byte[] data) {
        return doWithWrite(data);
    }


    private static String parseWStepAdoptInterval(byte[] data) {
        return doWithWrite(data);
    }

    private static String parseWCalibrateT1(byte[] data) {
        return doWithWrite(data);
    }

    private static String parseWSleepThreshold(byte[] data) {
        return doWithWrite(data);
    }


    /**
     * Returns null for an empty array, a CRC error message when validation fails, and otherwise
     * the string from the parser chosen by info[0]. The length check runs first, so validData
     * never sees an empty frame.
     */
    public static String doWithRcvData(byte[] info) {
        if (info.length == 0) {
            return null;
        } else {
            String res;
            // A frame that fails validation is never parsed, so parsers can index into it without
            // checking it again.
            if (!BleCommUtil.validData(info)) {
                res = "Rtd crc error.";
                return res;
            } else {
                // Write opcodes share this switch with read codes, so a write reply reaches
                // doWithWrite instead of a read parser.
                switch (info[0]) {
                    case W_DEVICE_TIME:
                        res = parseWDeviceTime(info);
                        return res;
                    case W_T1_ADOPT_INTERVAL:
                        res = parseWT1AdoptInterval(info);
                        return res;
                    case W_SLEEP_ADOPT_INTERVAL:
                        res = parseWSleepAdoptInterval(info);
                        return res;
                    case W_STEP_ADOPT_INTERVAL:
                        res = parseWStepAdoptInterval(info);
                        return res;
                    case W_CALIBRATE_TEMPERATURE1:
                        res = parseWCalibrateT1(info);
                        return res;
                    case W_SLEEP_THRESHOLD:
                        res = parseWSleepThreshold(info);
                        return res;
                    case FUN_SN:
                        res = parseSn(info);
                        return res;
                    case FUN_DEVICE_VERSION:
                        res = parseDeviceV(info);
                        return res;
                    case FUN_HARDWARE_VERSION:
                        res = parseHardwareV(info);
                        return res;
                    case FUN_MANUFACTURE_DATE:
                        res = parseManufactureDate(info);
                        return res;
                    case FUN_DEVICE_STATUS:
                        res = parseDeviceStatus(info);
                        return res;
                    case FUN_DEVICE_TIME:
                        res = parseRDeviceTime(info);
                        return res;
                    case FUN_T1_ADOPT_INTERVAL:
                        res = parseRT1AdoptInterval(info);
                        return res;
                    case FUN_SLEEP_ADOPT_INTERVAL:
                        res = parseRSleepAdoptInterval(info);
                        return res;
                    case FUN_STEP_ADOPT_INTERVAL:
                        res = parseRStepAdoptInterval(info);
                        return res;
                    case FUN_CALIBRATE_TEMPERATURE1:
                        res = parseRCalibrateT1(info);
                        return res;
                    case FUN_SLEEP_THRESHOLD:
                        res = parseRSleepThreshold(info);
                        return res;
                    case FUN_RT_TEMPERATURE1:
                        res = parseRRtTemperature1(info);
                        return res;
                    case FUN_BATTERY_LEVEL:
                        res = parseRBatteryLevel(info);
                        return res;
                    // Any first byte with no case here, W_BASE_INFO and codes 10 and 12 included,
                    // returns this fixed string.
                    default:
                        res = "Rcv Invalid data...";
                        return res;
                }
            }
        }
    }

}
