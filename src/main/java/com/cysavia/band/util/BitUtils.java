package com.cysavia.band.util;

/**
 * 位操作
 */
public class BitUtils {

    /**
     * 最低的、值为 bitValue 的位的位置（从 0 开始），没有时返回 -1；eg: (2, 1) -> 1
     */
    public static int getPosBitValue(int value, int bitValue) {
        for (int pos = 0; pos < 32; pos++) {
            if (((value >> pos) & 1) == bitValue) {
                return pos;
            }
        }
        return -1;
    }
}
