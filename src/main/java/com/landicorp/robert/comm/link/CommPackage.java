package com.landicorp.robert.comm.link;

/**
 * One link frame: STX 0x02, type, frame number (2 bytes), data length (2 bytes, big-endian),
 * data, LRC (XOR of type through data), ETX 0x03.
 */
public class CommPackage {
    /** Frame types: D data, M message, A ack, N nak, C cancel. */
    public static final byte[] COMMPACKTYPE = {68, 77, 65, 78, 67};

    private byte[] packData;

    public CommPackage(byte[] packData) {
        this.packData = packData;
    }

    public CommPackage(byte type, short number, byte[] data) {
        if (data == null) {
            data = new byte[0];
        }
        packData = new byte[data.length + 8];
        packData[0] = 0x02;
        packData[1] = type;
        packData[2] = (byte) (number >> 8);
        packData[3] = (byte) number;
        packData[4] = (byte) (data.length >> 8);
        packData[5] = (byte) data.length;
        System.arraycopy(data, 0, packData, 6, data.length);
        packData[data.length + 6] = lrc();
        packData[data.length + 7] = 0x03;
    }

    public byte getFrameType() {
        return packData[1];
    }

    public short getFrameNumber() {
        return (short) (((packData[2] & 0xFF) << 8) | (packData[3] & 0xFF));
    }

    public int getFrameLength() {
        return ((packData[4] & 0xFF) << 8) | (packData[5] & 0xFF);
    }

    public byte[] getFrameData() {
        byte[] data = new byte[getFrameLength()];
        System.arraycopy(packData, 6, data, 0, data.length);
        return data;
    }

    public byte[] getPackData() {
        return packData;
    }

    /**
     * True when head, tail, length and LRC agree.
     */
    public boolean isValid() {
        return packData.length >= 8 && packData[0] == 0x02 && packData[packData.length - 1] == 0x03
                && getFrameLength() + 8 == packData.length && packData[packData.length - 2] == lrc();
    }

    private byte lrc() {
        byte lrc = 0;
        for (int i = 1; i < packData.length - 2; i++) {
            lrc ^= packData[i];
        }
        return lrc;
    }
}
