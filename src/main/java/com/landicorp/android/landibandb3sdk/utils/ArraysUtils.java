package com.landicorp.android.landibandb3sdk.utils;

public class ArraysUtils {

    public static byte[] mergeByteArray(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
