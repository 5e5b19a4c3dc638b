package com.garmetor.wristband.util;

/**
 * The three bytes that close the 32-byte user id (and device name) field of bind and login. Their
 * values are not known: these are this SDK's own choice, and a band (or a test
 * playing one) checks them.
 */
public class IdMarker {

    public static byte firstByte() {
        return 0x47;
    }

    public static byte secondByte() {
        return 0x4D;
    }

    public static byte thirdByte() {
        return 0x54;
    }
}
