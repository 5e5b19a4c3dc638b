/*
 * Logging helpers under one tag: log writes debug lines only while DEBUG is true, error always
 * writes, and both join their arguments with spaces.
 */
package com.torvavio.ble.utils;

import android.util.Log;

public class QNLog {

    public static boolean DEBUG = false;

    public static void log(Object... args) {
        if (!DEBUG) {
            return;
        }

        Log.d("QN-ble",getString(args));
    }
    public static void error(Object... args) {

        // A trailing Throwable is split off and passed to Log.e so its stack trace is logged:
        // error("scan", 3, e) logs "scan 3 " with e.
        if (args.length>=2 && args[args.length-1] instanceof  Throwable){
            Throwable throwable = (Throwable) args[args.length-1];
            Object[] copyArray = new Object[args.length-1];
            System.arraycopy(args, 0, copyArray, 0, copyArray.length);
            Log.e("QN-ble",getString(copyArray),throwable);
        }else{
            Log.e("QN-ble",getString(args));
        }
    }

    public static String getString(Object[] args){
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            sb.append(arg);
            sb.append(' ');
        }
        return  sb.toString();
    }
}
