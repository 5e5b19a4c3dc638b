package com.garmetor.wristband.ecg;

/**
 * Frames of the transport layer. Each packet starts with an 8-byte header and the band sends it
 * as notifications of up to 20 bytes, so the parser gathers it frame by frame:
 * <pre>
 * 0    magic 0xAB
 * 1    flags: 0x10 acknowledgement, 0x20 error (with 0x10: not acknowledged)
 * 2-3  payload length, big-endian
 * 4-5  CRC-16/CCITT of the payload, big-endian
 * 6-7  sequence number, big-endian
 * 8-   payload
 * </pre>
 * parse and append return 0 while more frames are needed, 1 for a negative and 2 for a positive
 * acknowledgement, 3 for a whole packet, 256 for frames that overrun the length, 257 for a frame
 * that starts no packet, 258 for a packet whose CRC does not match.
 */
class EcgPacketBuilder {
    static final int HEADER_LENGTH = 8;
    private static final byte MAGIC = (byte) 0xAB;
    private static final int FLAG_ACK = 0x10;
    private static final int FLAG_ERROR = 0x20;

    static final int INCOMPLETE = 0;
    static final int NACK = 1;
    static final int ACK = 2;
    static final int COMPLETE = 3;
    static final int OVERRUN = 256;
    static final int NOT_A_PACKET = 257;
    static final int CRC_ERROR = 258;

    private int sequence;
    private int length;
    private int crc;
    private byte[] data = new byte[0];
    private int received;

    private static byte[] header(int flags, int length, int crc, int sequence) {
        return new byte[]{MAGIC, (byte) flags, (byte) (length >> 8), (byte) length,
                (byte) (crc >> 8), (byte) crc, (byte) (sequence >> 8), (byte) sequence};
    }

    static int crc16(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= (data[i] & 0xff) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    static byte[] buildPacket(byte[] payload, int sequence) {
        byte[] header = header(0, payload.length, crc16(payload, payload.length), sequence);
        byte[] packet = new byte[HEADER_LENGTH + payload.length];
        System.arraycopy(header, 0, packet, 0, HEADER_LENGTH);
        System.arraycopy(payload, 0, packet, HEADER_LENGTH, payload.length);
        return packet;
    }

    static byte[] buildAck(boolean error, int sequence) {
        return header(FLAG_ACK | (error ? FLAG_ERROR : 0), 0, 0, sequence);
    }

    private static int readShort(byte[] frame, int offset) {
        return (frame[offset] & 0xff) << 8 | (frame[offset + 1] & 0xff);
    }

    /**
     * Starts a packet from its first frame.
     */
    int parse(byte[] frame) {
        if (frame == null || frame.length < HEADER_LENGTH || frame[0] != MAGIC) {
            return NOT_A_PACKET;
        }
        int flags = frame[1] & 0xff;
        sequence = readShort(frame, 6);
        if ((flags & FLAG_ACK) != 0) {
            return (flags & FLAG_ERROR) != 0 ? NACK : ACK;
        }
        length = readShort(frame, 2);
        crc = readShort(frame, 4);
        data = new byte[length];
        received = 0;
        return add(frame, HEADER_LENGTH);
    }

    /**
     * Adds the next frame of the packet being received.
     */
    int append(byte[] frame) {
        return add(frame, 0);
    }

    private int add(byte[] frame, int offset) {
        int count = frame.length - offset;
        if (received + count > length) {
            return OVERRUN;
        }
        System.arraycopy(frame, offset, data, received, count);
        received += count;
        if (received < length) {
            return INCOMPLETE;
        }
        return crc16(data, length) == crc ? COMPLETE : CRC_ERROR;
    }

    int getSequence() {
        return sequence;
    }

    int getLength() {
        return length;
    }

    byte[] getData() {
        return data;
    }
}
