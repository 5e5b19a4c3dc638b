/*
 * Frames one keyed payload as a key byte, a two-byte length and the payload, and parses such
 * frames back into an object whose key and payload CommandSender reads for each key packet.
 */
package com.garmetor.wristband.protocol;

public class DataPacket2 {
    private static final String TAG = "KeyPacket";
    private static final boolean DEBUG = false;

    /**
     * Covers the key byte plus the two length bytes.
     */
    public static final int HEADER_LENGTH = 3;

    private byte[] payload;
    private int payloadLength;
    private byte key;

    private DataPacket2() {

    }

    // key byte, then a 9-bit payload length in two bytes, then the payload
    public static byte[] pack(byte key, byte[] payload) {
        // The header can express lengths from 0 to 511; for example, a 300-byte payload gives
        // data[1] = 1 and data[2] = 44. A null payload becomes just the three header bytes with
        // length 0.
        final byte[] data;
        if (payload != null) {
            data = new byte[HEADER_LENGTH + payload.length];
            System.arraycopy(payload, 0, data, HEADER_LENGTH, payload.length);
            data[0] = key;
            data[1] = (byte) ((payload.length >> 8) & 0x01);
            data[2] = (byte) (payload.length & 0xff);
        } else {
            data = new byte[]{key, 0, 0};
        }
        return data;
    }

    /**
     * Returns null when the data is shorter than the header or than the declared length. Bytes
     * past the declared payload are ignored, and a zero length yields an empty payload array.
     */
    public static DataPacket2 parse(byte[] data) {
        if (data.length < HEADER_LENGTH) {
            return null;
        }
        final DataPacket2 keyPacket = new DataPacket2();
        keyPacket.key = data[0];
        keyPacket.payloadLength = (data[1] << 8 & 0x0100) | (data[2] & 0xff);
        if (data.length < HEADER_LENGTH + keyPacket.payloadLength) {
            return null;
        }
        keyPacket.payload = new byte[keyPacket.payloadLength];
        System.arraycopy(data, HEADER_LENGTH, keyPacket.payload, 0, keyPacket.payloadLength);
        return keyPacket;
    }

    public byte getKey() {
        return key;
    }

    public void setKey(byte key) {
        this.key = key;
    }

    public void setPayloadLength(int payloadLength) {
        this.payloadLength = payloadLength;
    }

    public int getPayloadLength() {
        return payloadLength;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return "key: " + (int) key + ", payloadLength: " + payloadLength;
    }
}
