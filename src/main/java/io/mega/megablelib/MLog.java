package io.mega.megablelib;

import android.util.Log;

/**
 * The ring SDK's log: debug and info lines only while debug is on, warnings and errors always.
 */
public class MLog {

    private static boolean debug = false;

    public static void setDebugEnable(boolean enable) {
        debug = enable;
    }

    public static boolean isDebugEnabled() {
        return debug;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
