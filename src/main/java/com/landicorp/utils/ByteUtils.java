package com.landicorp.utils;

/**
 * Hex dump for logging.
 */
public class ByteUtils {

    public static String byteArray2HexString(byte[] data) {
        return com.landicorp.util.ByteUtils.byteArray2HexString(data);
    }
}
