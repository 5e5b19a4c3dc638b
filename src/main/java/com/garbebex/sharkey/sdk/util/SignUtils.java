package com.garbebex.sharkey.sdk.util;

import com.garbebex.sharkey.net.util.HexCodec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignUtils {
    /**
     * MD5 of the signing certificate, as hex.
     */
    public static String encodeSignature(byte[] signature) throws NoSuchAlgorithmException {
        return HexCodec.toHex(MessageDigest.getInstance("MD5").digest(signature));
    }
}
