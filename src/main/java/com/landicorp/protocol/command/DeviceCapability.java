/*
 * Decodes a device capability bitmap into boolean flags, all taken from the fourth byte of the
 * given array, and renders the seven decoded flags as a Chinese yes/no listing. The reserved flags
 * get fixed values whatever the input, and bit 7 of that byte is not read.
 */
package com.landicorp.protocol.command;

public class DeviceCapability {

    private byte[] rawBytes;
    public boolean supportsBluetooth;
    public boolean supportsUsb;
    public boolean supportsHeartRate;
    public boolean supportsLcd;
    public boolean supportsSecureElement;
    public boolean supportsGyroscope;
    public boolean supportsRunning;
    public boolean reserved1;
    public boolean reserved2;
    public boolean reserved3;
    public boolean reserved4;
    public boolean reserved5;
    public boolean reserved6;
    public boolean reserved7;

    public DeviceCapability(byte[] data) {
        rawBytes = data;
        supportsBluetooth = readBit(4, 1);
        supportsHeartRate = readBit(4, 2);
        supportsLcd = readBit(4, 3);
        supportsSecureElement = readBit(4, 4);
        supportsUsb = readBit(4, 5);
        supportsGyroscope = readBit(4, 6);
        supportsRunning = readBit(4, 8);
        reserved1 = true;
        reserved2 = true;
        reserved3 = true;
        reserved4 = true;
        reserved5 = false;
        reserved6 = true;
        reserved7 = false;
    }

    /**
     * n is a 1-based byte index and pos a 1-based bit counted from the least significant. A null
     * array or a missing byte gives false, so arrays shorter than four bytes report no
     * capabilities.
     */
    private boolean readBit(int n, int pos) {
        if (rawBytes == null || n < 1 || n > rawBytes.length) {
            return false;
        }
        byte targetByte = rawBytes[n - 1];
        // For pos 8 the mask is 0x80, which is negative as a byte. Both sides widen with the same
        // sign, so 0x81 & 0x80 is still non-zero and reads as true.
        byte mod = (byte) (1 << (pos - 1));
        return (targetByte & mod) != 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("是否支持蓝牙：");
        builder.append(supportsBluetooth ? "是" : "否");
        builder.append("\n");

        builder.append("是否支持USB：");
        builder.append(supportsUsb ? "是" : "否");
        builder.append("\n");

        builder.append("是否支持心率：");
        builder.append(supportsHeartRate ? "是" : "否");
        builder.append("\n");

        builder.append("是否带LCD：");
        builder.append(supportsLcd ? "是" : "否");
        builder.append("\n");

        builder.append("是否带SE模块：");
        builder.append(supportsSecureElement ? "是" : "否");
        builder.append("\n");

        builder.append("是否陀螺仪");
        builder.append(supportsGyroscope ? "是" : "否");
        builder.append("\n");

        builder.append("是否支持跑步");
        builder.append(supportsRunning?"是" : "否");
        builder.append("\n");

        return builder.toString();
    }
}
