package com.zalvelio.sportwatch.ble.util;

/**
 * Big-endian numbers in the watch's frames.
 */
public final class BleShorts {
    private BleShorts() {
    }

    public static short readShort(byte[] data, int offset) {
        return (short) (((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff));
    }

    public static short getShort(byte[] data, int offset) {
        return readShort(data, offset);
    }

    public static int readInt(byte[] data, int offset) {
        return ((data[offset] & 0xff) << 24) | ((data[offset + 1] & 0xff) << 16)
                | ((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff);
    }

    public static void writeShort(byte[] data, short value, int offset) {
        data[offset] = (byte) (value >> 8);
        data[offset + 1] = (byte) value;
    }

    public static void putShort(byte[] data, short value, int offset) {
        writeShort(data, value, offset);
    }

    public static void putInt(byte[] data, int value, int offset) {
        data[offset] = (byte) (value >> 24);
        data[offset + 1] = (byte) (value >> 16);
        data[offset + 2] = (byte) (value >> 8);
        data[offset + 3] = (byte) value;
    }
}
