package com.garbebex.sharkey.net.util;

import com.garbebex.sharkey.utils.ByteUtils2;

public class HexCodec {
    public static String toHex(byte[] data) {
        return ByteUtils2.bytesToHex(data);
    }

    public static byte[] fromHex(String hex) {
        return ByteUtils2.hexToBytes(hex);
    }
}
