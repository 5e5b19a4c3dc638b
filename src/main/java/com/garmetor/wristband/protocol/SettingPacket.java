/*
 * Builds and reads the four-byte on/off setting payloads that CommandSender sends under category
 * 5, key 6. The first two bytes hold one flag bit, high byte first, and the last two hold
 * SETTING_TYPE and SETTING_CATEGORY, except in the flag-32 payload. The hasFlag readers test one
 * bit in the first two bytes of a payload, and parseSportData picks five unsigned bytes out of a
 * sport data payload.
 */
package com.garmetor.wristband.protocol;

import com.garmetor.wristband.util.BitUtils;
import com.garmetor.wristband.util.ByteUtils2;

public class SettingPacket {
    public final static byte SETTING_TYPE = 0x05;
    public final static byte SETTING_CATEGORY = 0x02;

    /**
     * These are single-bit masks, one per feature switch; CommandSender builds payloads from
     * FLAG_1, FLAG_2, FLAG_4, FLAG_8 and FLAG_32.
     */
    private static final int FLAG_1 = 0X01;
    private static final int FLAG_2 = 0X02;
    private static final int FLAG_4 = 0X04;
    private static final int FLAG_8 = 0X08;
    private static final int FLAG_16 = 0X10;
    private static final int FLAG_32 = 0X20;

    /**
     * @param data setting payload; the flags are read from its first two bytes.
     */
    public static boolean hasFlag1(byte[] data) {
        int value = ByteUtils2.toInt(data, 0, 2, true);
        return BitUtils.hasBit(value, FLAG_1);
    }

    // When off, the two flag bytes stay zero.
    private static byte[] buildSetting(int flag, boolean off) {
        // The word from BitUtils.setBit is stored high byte first in bytes 0 and 1. When off,
        // those bytes keep their zeroes, so an off payload carries no flag and differs from an on
        // payload only in the first two bytes.
        byte[] value = new byte[4];
        if (!off) {
            int i = BitUtils.setBit(0, flag);
            value[0] = (byte) ((i >> 8) & 0xff);
            value[1] = (byte) (i & 0xff);
        }
        value[2] = SETTING_TYPE;
        value[3] = SETTING_CATEGORY;
        return value;
    }

    public static byte[] buildFlag1Setting(boolean off) {
        return buildSetting(FLAG_1, off);
    }

    public static boolean hasFlag2(byte[] data) {
        int value = ByteUtils2.toInt(data, 0, 2, true);
        return BitUtils.hasBit(value, FLAG_2);
    }

    public static byte[] buildFlag2Setting(boolean off) {
        return buildSetting(FLAG_2, off);
    }

    public static boolean hasFlag4(byte[] data) {
        int value = ByteUtils2.toInt(data, 0, 2, true);
        return BitUtils.hasBit(value, FLAG_4);
    }

    public static byte[] buildFlag4Setting(boolean off) {
        return buildSetting(FLAG_4, off);
    }

    public static boolean hasFlag8(byte[] data) {
        int value = ByteUtils2.toInt(data, 0, 2, true);
        return BitUtils.hasBit(value, FLAG_8);
    }

    public static byte[] buildFlag8Setting(boolean off) {
        return buildSetting(FLAG_8, off);
    }

    public static boolean hasFlag16(byte[] data) {
        int value = ByteUtils2.toInt(data, 0, 2, true);
        return BitUtils.hasBit(value, FLAG_16);
    }

    public static byte[] buildFlag16Setting(boolean off) {
        return buildSetting(FLAG_16, off);
    }


    public static byte[] buildFlag32Setting(boolean off) {
        // Uses the same flag bytes, but overwrites bytes 2 and 3 with 1 and 1 instead of the type
        // and category constants.
        byte[] data = buildSetting(FLAG_32, off);
        data[2] = 1;
        data[3] = 1;
        return data;
    }

    public static boolean hasFlag32(byte[] data) {
        int value = ByteUtils2.toInt(data, 0, 2, true);
        return BitUtils.hasBit(value, FLAG_32);
    }

    /**
     * @return bytes 6 to 10 of the payload as unsigned values, or null if the payload is shorter than 11 bytes.
     */
    public static int[] parseSportData(byte[] data) {
        int[] array = null;
        // The length check guarantees that indexes 6 to 10 exist; the first six bytes are skipped.
        if (data != null && data.length >= 11) {
            array = new int[5];
            array[0] = data[6] & 0xff;
            array[1] = data[7] & 0xff;
            array[2] = data[8] & 0xff;
            array[3] = data[9] & 0xff;
            array[4] = data[10] & 0xff;
        }
        return array;
    }
}
