package com.garmetor.wristband.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * The outer packet of the wristband protocol: the category byte (the command id), a reserved
 * byte, then one or more key packets (DataPacket2) back to back.
 */
public class PacketHeader {
    public static final int HEADER_LENGTH = 2;
    private static final byte RESERVED = 0;

    private byte type;
    private List<DataPacket2> keyPackets;

    private PacketHeader() {
    }

    public static byte[] pack(byte type, byte[] keyPacket) {
        final byte[] data = new byte[HEADER_LENGTH + keyPacket.length];
        data[0] = type;
        data[1] = RESERVED;
        System.arraycopy(keyPacket, 0, data, HEADER_LENGTH, keyPacket.length);
        return data;
    }

    /**
     * @return null when the bytes hold no complete key packet
     */
    public static PacketHeader parse(byte[] data) {
        if (data == null || data.length < HEADER_LENGTH + DataPacket2.HEADER_LENGTH) {
            return null;
        }
        PacketHeader header = new PacketHeader();
        header.type = data[0];
        header.keyPackets = new ArrayList<>();
        int offset = HEADER_LENGTH;
        while (data.length - offset >= DataPacket2.HEADER_LENGTH) {
            byte[] rest = new byte[data.length - offset];
            System.arraycopy(data, offset, rest, 0, rest.length);
            DataPacket2 keyPacket = DataPacket2.parse(rest);
            if (keyPacket == null) {
                break;
            }
            header.keyPackets.add(keyPacket);
            offset += DataPacket2.HEADER_LENGTH + keyPacket.getPayloadLength();
        }
        return header.keyPackets.isEmpty() ? null : header;
    }

    public byte getType() {
        return type;
    }

    /**
     * The same byte as getType: the category is the command id.
     */
    public byte getCommandId() {
        return type;
    }

    public List<DataPacket2> getKeyPackets() {
        return keyPackets;
    }
}
