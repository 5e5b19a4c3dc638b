/*
 * Helpers for the visitor SDK: a permission check that DeviceIdUtils uses and an MD5-to-hex
 * routine for the GID.
 */
package cn.jalvovio.visitor.function;

import android.content.Context;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public class MiaoVisitorUtils {
    /**
     * Any Throwable from the check counts as not granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean ret = false;
        try {
            if (PackageManager.PERMISSION_GRANTED
                    == context.checkCallingOrSelfPermission(permission)) {
                ret = true;
            }
        } catch (Throwable t) {
        }
        return ret;
    }

    /**
     * If hashing fails, the string's raw default-charset bytes are hex-encoded instead, so the
     * output length then depends on the input.
     */
    protected static String md5(String str) {
        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digest = md.digest(str.getBytes("UTF-8"));
        } catch (Throwable t) {
            if (digest == null) {
                digest = str.getBytes();
            }
        }
        StringBuilder hexString = new StringBuilder(2 * digest.length);
        for (byte b : digest) {
            // Masking with 255 turns a signed byte into 0..255, and values below 16 get a leading
            // 0; for example, 10 becomes "0a".
            int i = b & 255;
            if (i < 16) {
                hexString.append("0");
            }
            hexString.append(Integer.toHexString(i));
        }
        return hexString.toString();
    }
}
