package cn.jalvovio.core.lib.utils;

import android.util.Log;

/**
 * SDK 日志输出
 */
public class MiaoLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
