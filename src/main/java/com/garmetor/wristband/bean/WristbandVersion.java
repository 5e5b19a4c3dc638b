package com.garmetor.wristband.bean;

/**
 * The band's version block: 32 bytes, whose hex text (64 characters) is the raw version that the
 * firmware server knows. The last byte holds the feature bits: 0x01 blood pressure, 0x02 language
 * setting, 0x04 the new turn-wrist lighting format.
 */
public class WristbandVersion {
    public static final int LENGTH = 32;

    private final byte[] bytes;

    private WristbandVersion(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * @return null when fewer than 32 bytes are given
     */
    public static WristbandVersion newInstance(byte[] data) {
        if (data == null || data.length < LENGTH) {
            return null;
        }
        byte[] bytes = new byte[LENGTH];
        System.arraycopy(data, 0, bytes, 0, LENGTH);
        return new WristbandVersion(bytes);
    }

    public String getRawVersion() {
        StringBuilder builder = new StringBuilder(LENGTH * 2);
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    private boolean hasFeature(int flag) {
        return (bytes[LENGTH - 1] & flag) != 0;
    }

    public boolean isBloodPressureEnable() {
        return hasFeature(0x01);
    }

    public boolean isLanguageSettingEnable() {
        return hasFeature(0x02);
    }

    public boolean isNewTurnWristLightingEnabled() {
        return hasFeature(0x04);
    }
}
