package com.solmeza.multi.cmd;

/**
 * Raw 20-byte command frames: a command byte, a key byte and the payload, zero-filled.
 */
public class BaseCmdUtil {
    public static final int CMD_LENGTH = 20;
    /** Health data sync and the band's function log go over the health channel. */
    public static final byte CMD_HEALTH = 0x08;
    public static final byte CMD_LOG = 0x21;

    public static boolean isHealthCmd(byte[] data) {
        return data != null && data.length > 0 && (data[0] == CMD_HEALTH || data[0] == CMD_LOG);
    }

    /** Copies src into dst as far as both reach; the rest of dst stays as it was. */
    public static void copy(byte[] src, byte[] dst) {
        if (src == null || dst == null) {
            return;
        }
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
    }

    public static byte[] createCmd(byte cmd, byte key, byte... value) {
        byte[] data = new byte[CMD_LENGTH];
        data[0] = cmd;
        data[1] = key;
        if (value != null) {
            System.arraycopy(value, 0, data, 2, Math.min(value.length, CMD_LENGTH - 2));
        }
        return data;
    }
}
