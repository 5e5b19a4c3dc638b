package com.garbebex.sharkey.net.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, no padding: the callers pad) of hex data, keyed by the first 8 bytes of the key
 * text; both ways take and give hex.
 */
public class DesCipher {
    public static String encrypt(String key, String hexData) throws Exception {
        return HexCodec.toHex(cipher(Cipher.ENCRYPT_MODE, key).doFinal(HexCodec.fromHex(hexData)));
    }

    public static String decrypt(String key, String hexData) throws Exception {
        return HexCodec.toHex(cipher(Cipher.DECRYPT_MODE, key).doFinal(HexCodec.fromHex(hexData)));
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        DESKeySpec spec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec));
        return cipher;
    }
}
