/*
 * Computes a table-driven 16-bit CRC through the java.util.zip.Checksum interface, starting from
 * zero, and getValue reports only the low 8 bits of the register.
 */
package com.galtenex.net.util;

import java.util.zip.Checksum;

public class Crc16Checksum implements Checksum {

    /**
     * Entry i is i shifted right eight times, XORed with the constant each time a set bit drops
     * out.
     */
    private static final short[] table = new short[256];
    static {
        for(int i = 0; i < 256; ++i) {
            int k = i;

            for(int j = 0; j < 8; ++j) {
                if ((k & 1) != 0) {
                    k = k >>> 1 ^ '\u008c';
                } else {
                    k >>>= 1;
                }
            }
            table[i] = ((short)k);
        }
    }

    private final short initValue;
    private short crc;

    public Crc16Checksum() {
        this.initValue = 0;
        this.crc = this.initValue;
    }

    @Override
    public void update(byte[] bytes,int offset,int length) {
        for(int i = offset; i < offset + length; ++i) {
            byte b = bytes[i];
            // From zero, the first byte b gives table[b & 255], since the shifted register adds
            // nothing.
            this.crc = ((short)((table[(byte)(this.crc ^ b) & 255] ^ this.crc << 8)));
        }
    }

    public void updateBytes(byte[] bytes) {
        update(bytes,0,bytes.length);
    }

    @Override
    public void update(int b) {
        byte[] bytes = { (byte)b };
        update(bytes, 0, 1);
    }

    @Override
    public long getValue() {
        return this.crc & 255;
    }

    @Override
    public void reset() {
        this.crc = this.initValue;
    }
}
