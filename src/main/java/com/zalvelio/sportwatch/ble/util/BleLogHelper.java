package com.zalvelio.sportwatch.ble.util;

/**
 * Tagged log lines, written through BleLog2.
 */
public final class BleLogHelper {
    private BleLogHelper() {
    }

    public static void log(String msg) {
        BleLog2.log(msg);
    }

    public static void log(String tag, String msg) {
        BleLog2.log(tag + ": " + msg);
    }
}
