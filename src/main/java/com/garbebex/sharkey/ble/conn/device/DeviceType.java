package com.garbebex.sharkey.ble.conn.device;

import java.util.Arrays;
import java.util.List;

/**
 * The kinds of band the SDK knows. The W1 (type 2) advertises its 4-byte pattern right after the
 * first 0x00 of its scan record, pairs by a tap and counts walking and running steps apart.
 */
public class DeviceType {
    public static final DeviceType W1 = new DeviceType(2, "W1",
            new byte[] { (byte) 0x57, (byte) 0x31, (byte) 0x53, (byte) 0x4B }, 2, 1);

    private final int type;
    private final String typeName;
    private final byte[] uuid;
    private final int pairType;
    private final int motionType;

    private DeviceType(int type, String typeName, byte[] uuid, int pairType, int motionType) {
        this.type = type;
        this.typeName = typeName;
        this.uuid = uuid;
        this.pairType = pairType;
        this.motionType = motionType;
    }

    public static List<DeviceType> getAll() {
        return Arrays.asList(W1);
    }

    public static DeviceType valueOf(int type) {
        for (DeviceType deviceType : getAll()) {
            if (deviceType.type == type) {
                return deviceType;
            }
        }
        return null;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public byte[] getUuid() {
        return uuid;
    }

    public int getPairType() {
        return pairType;
    }

    public int getMotionType() {
        return motionType;
    }
}
