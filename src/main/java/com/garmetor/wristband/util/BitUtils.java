package com.garmetor.wristband.util;

/**
 * Flag helpers; every flag argument is a bit mask such as 0x01 or 1 << offset.
 */
public class BitUtils {

    public static boolean hasBit(int value, int flag) {
        return (value & flag) == flag;
    }

    public static int setBit(int value, int flag) {
        return value | flag;
    }

    public static int addFlag(int value, int flag) {
        return value | flag;
    }

    public static int removeFlag(int value, int flag) {
        return value & ~flag;
    }

    public static boolean isFlagSet(int value, int flag) {
        return (value & flag) == flag;
    }
}
