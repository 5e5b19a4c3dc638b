package com.zalsarel.lib.core.scan.parser;

import com.zalsarel.lib.core.scan.protocal.DTOScaleManafactureV2;

public class ScanUtils {

    /**
     * The manufacturer data of an M1 scale's advertisement (without the company id).
     */
    public static DTOScaleManafactureV2 parserManufacturerFromAdvertisement(byte[] data) {
        return new DTOScaleManafactureV2(data);
    }

    /** Unsigned big-endian value of up to 4 bytes. */
    public static int readUnSignedValueFromByteArray(byte[] data) {
        int value = 0;
        for (byte b : data) {
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }

    /**
     * Picks the bits at the given indexes of a binary string and reads them, in that order, as hex
     * digits: "1","1","1" gives 0x111 and "0","1" gives 0x01, which is how the flags are compared.
     */
    public static int getSubFlagValueAtIndex(String binary, int... indexes) {
        StringBuilder digits = new StringBuilder();
        for (int index : indexes) {
            digits.append(binary.charAt(index));
        }
        return Integer.parseInt(digits.toString(), 16);
    }

    /** A byte as its 8-bit binary string, padded with leading zeros. */
    public static String toBinaryString(byte b) {
        return Integer.toBinaryString(0x100 | (b & 0xff)).substring(1);
    }
}
