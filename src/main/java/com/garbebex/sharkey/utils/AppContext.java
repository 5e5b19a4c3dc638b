package com.garbebex.sharkey.utils;

import android.content.Context;
import android.os.Build;

import java.nio.charset.StandardCharsets;

/**
 * The application context the SDK was initialised with (SharkeyFuncImpl.init).
 */
public class AppContext {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The phone's name, which GetDeviceNameCmd shows on the band as the pairing code.
     */
    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String bytesToString(byte[] data) {
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }
}
