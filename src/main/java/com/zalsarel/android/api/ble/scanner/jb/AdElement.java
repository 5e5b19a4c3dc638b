package com.zalsarel.android.api.ble.scanner.jb;

/**
 * One AD structure of an advertisement, with the hex helpers its toString uses.
 */
public abstract class AdElement {

    public static String hex8(int value) {
        return String.format("%02X", value & 0xff);
    }

    public static String hex16(int value) {
        return String.format("%04X", value & 0xffff);
    }
}
