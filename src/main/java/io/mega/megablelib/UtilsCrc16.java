package io.mega.megablelib;

/**
 * CRC-16/XMODEM (polynomial 0x1021, initial 0), which the ring appends to a big-data transfer.
 */
public class UtilsCrc16 {

    public static int CRC_XModem(byte[] bytes) {
        int crc = 0;
        for (byte b : bytes) {
            crc ^= (b & 0xff) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xffff;
    }
}
