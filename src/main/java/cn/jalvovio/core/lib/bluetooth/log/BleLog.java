package cn.jalvovio.core.lib.bluetooth.log;

import android.util.Log;

/**
 * 蓝牙模块日志。isPrint 为 false 时不输出。
 */
public class BleLog {
    public static boolean isPrint = true;
    private static final String DEFAULT_TAG = "BleLog";

    public static void d(String tag, String msg) {
        if (isPrint && msg != null) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (isPrint && msg != null) Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isPrint && msg != null) Log.e(tag, msg);
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    /**
     * The third argument marks the message's origin in the caller; it is logged after the message.
     */
    public static void i(String tag, String msg, int flag) {
        i(tag, msg + " [" + flag + "]");
    }

    public static void e(String tag, String msg, int flag) {
        e(tag, msg + " [" + flag + "]");
    }
}
