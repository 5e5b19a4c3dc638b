/*
 * Splits raw body-data notifications into records, one per code. A seven-byte frame starting 0xD0
 * 0xEF sets the static time base, and state frames are skipped. Any other frame is walked byte by
 * byte: each known code is followed by two offset bytes and a payload whose length comes from
 * codeLengthMap. Records come back in a map keyed by code. If no time stamp frame came earlier,
 * their times are plain offsets from zero.
 */
package cc.norvaria.sdk.ble.parse;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BodyDataParser {
    public static final int BLECMD_A3D_CLR = 7;
    public static final int BLECMD_CORE_MODE = 30;
    public static final int BLECMD_GPS_LEV = 29;
    public static final int BLECMD_GPS_STATE = 28;
    public static final int BLECMD_POW_STATE = 26;
    public static final int BLECMD_PRES_SEA = 24;
    public static final int BLECMD_TIME = 1;
    public static final int BLECMD_UPLOAD_DATA = 2;
    public static final int CODE_ALTITUDE = 16;
    public static final int CODE_BREATHE_STRENGTH = 6;
    public static final int CODE_BREATHING_RATE = 5;
    public static final int CODE_CALORIES = 12;
    public static final int CODE_ECG_MONITOR = 1;
    public static final int CODE_GPS = 14;
    public static final int CODE_HEART_RATE = 2;
    public static final int CODE_HRV_RATIO = 4;
    public static final int CODE_HW_STATE = 238;
    public static final int CODE_JZ_MUSCLE_LOWER = 18;
    public static final int CODE_JZ_MUSCLE_UPPER = 17;
    public static final int CODE_MUSCLE_IMBALANCE_LOWER = 10;
    public static final int CODE_MUSCLE_IMBALANCE_UPPER = 9;
    public static final int CODE_MUSCLE_MONITOR_LOWER = 8;
    public static final int CODE_MUSCLE_MONITOR_UPPER = 7;
    public static final int CODE_RR_INTERVALS = 3;
    public static final int CODE_SPEED = 15;
    public static final int CODE_STATE = 13;
    public static final int CODE_STEP_COUNTER = 11;
    /**
     * Held in milliseconds and read by every later record; it stays zero until a time stamp frame
     * is parsed.
     */
    private static long timeBase;
    /**
     * Payload length in bytes for each code, not counting the code and offset bytes.
     */
    private static Map codeLengthMap;

    public BodyDataParser() {
    }

    private static HashMap parseFrames(byte[] data, int version) {
        HashMap results = new HashMap();

        int i = 0;
        // Example: in a 20-byte frame, code 2 at index 0 takes 1 + 3 bytes, so i moves to 4; code
        // 1 there would need 53 bytes, which stops the walk.
        while (i < data.length - 1) {
            int t = data[i] & 0xFF;
            int dataLength = getDataLengthByCode(t);
            if (dataLength <= 0) {
                // skip a byte that is not a known data code
                i++;
                continue;
            }
            if (dataLength > data.length - i - 3) {
                // the frame ends before the data of this code
                break;
            }
            BodyDataMeta bdm = new BodyDataMeta(timeBase, data, i, dataLength, version);
            // A second record with the same code in one frame replaces the first.
            results.put(t, bdm);
            i += bdm.getDataLength();
        }

        return results;
    }

    /**
     * Little-endian: {0x01, 0x02, 0x00, 0x00} gives 513. A null or short array gives 0, the same
     * as real zero bytes.
     */
    public static int byteToInt(byte[] bs, int beginIndex) {
        if (bs != null && bs.length >= beginIndex + 4) {
            int val = 0;

            for(int i = 0; i < 4; ++i) {
                val += (bs[i + beginIndex] & 255) << 8 * i;
            }

            return val;
        } else {
            return 0;
        }
    }

    /**
     * Little-endian, and wraps to a signed value: {0xFF, 0xFF} gives -1. A null or short array
     * gives 0.
     */
    public static short byteToShort(byte[] bs, int beginIndex) {
        if (bs != null && bs.length >= beginIndex + 2) {
            short val = 0;

            for(int i = 0; i < 2; ++i) {
                val = (short)(val + ((bs[i + beginIndex] & 255) << 8 * i));
            }

            return val;
        } else {
            return 0;
        }
    }

    /**
     * Returns -1 for an unknown code, which parseFrames treats as a byte to skip.
     */
    public static int getDataLengthByCode(int code) {
        return codeLengthMap.containsKey(code) ? (Integer)codeLengthMap.get(code) : -1;
    }

    public static boolean isBodyDataHeader(byte[] bs) {
        return isNonBodyDataFrameLength(bs) && -48 == bs[0] && -33 == bs[1];
    }

    public static boolean isNonBodyDataFrameLength(byte[] bs) {
        return bs != null && 7 == bs.length;
    }

    /**
     * Accepts both seven- and twenty-byte lengths, while the time stamp and body header checks
     * accept only seven.
     */
    public static boolean isStateFrame(byte[] bs) {
        return bs != null && (7 == bs.length || 20 == bs.length) && -48 == bs[0] && -18 == bs[1];
    }

    public static boolean isStateFrameFrameLength(byte[] bs) {
        return bs != null && 20 == bs.length;
    }

    public static boolean isTimeStamp(byte[] bs) {
        return isNonBodyDataFrameLength(bs) && -48 == bs[0] && -17 == bs[1];
    }

    /**
     * Returns null for time stamp and state frames, and a map from code to record for any other
     * frame.
     */
    public static HashMap parseData1(byte[] bs) {
        if (isTimeStamp(bs)) {
            // Reads four little-endian bytes of seconds after the two header bytes and scales them
            // to milliseconds: 0x10 0x00 0x00 0x00 gives 16 s, so 16000.
            timeBase = (long)((bs[2] & 255) + ((bs[3] & 255) << 8) + ((bs[4] & 255) << 16) + ((bs[5] & 255) << 24));
            timeBase *= 1000L;
            Date timeBaseDate = new Date(timeBase);
        } else if (!isStateFrame(bs)) {
            return parseFrames(bs, 1);
        }

        return null;
    }

    /**
     * Makes the same time base update as parseData1 without parsing any data.
     */
    public static void setTimeStamp1(byte[] bs) {
        if (isTimeStamp(bs)) {
            timeBase = (long)((bs[2] & 255) + ((bs[3] & 255) << 8) + ((bs[4] & 255) << 16) + ((bs[5] & 255) << 24));
            timeBase *= 1000L;
        }

    }

    static {
        codeLengthMap = new HashMap();
        codeLengthMap.put(CODE_ECG_MONITOR, 50);
        codeLengthMap.put(CODE_HEART_RATE, 1);
        codeLengthMap.put(CODE_RR_INTERVALS, 1);
        codeLengthMap.put(CODE_HRV_RATIO, 1);
        codeLengthMap.put(CODE_BREATHING_RATE, 1);
        codeLengthMap.put(CODE_BREATHE_STRENGTH, 1);
        codeLengthMap.put(CODE_MUSCLE_MONITOR_UPPER, 15);
        codeLengthMap.put(CODE_MUSCLE_MONITOR_LOWER, 12);
        codeLengthMap.put(CODE_MUSCLE_IMBALANCE_UPPER, 16);
        codeLengthMap.put(CODE_MUSCLE_IMBALANCE_LOWER, 8);
        codeLengthMap.put(CODE_STEP_COUNTER, 4);
        codeLengthMap.put(CODE_CALORIES, 4);
        codeLengthMap.put(CODE_STATE, 4);
        codeLengthMap.put(CODE_GPS, 12);
        codeLengthMap.put(CODE_SPEED, 4);
        codeLengthMap.put(CODE_ALTITUDE, 4);
        codeLengthMap.put(CODE_HW_STATE, 1);
        codeLengthMap.put(CODE_JZ_MUSCLE_UPPER, 60);
        codeLengthMap.put(CODE_JZ_MUSCLE_LOWER, 48);
    }
}
