package com.garmetor.wristband.bean;

/**
 * The band's function configuration (reply to the function-config query): the version block
 * (WristbandVersion, 32 bytes) followed by the band's settings.
 */
public class WristbandConfig implements BytesEnabled {
    private final byte[] bytes;
    private final WristbandVersion wristbandVersion;

    private WristbandConfig(byte[] bytes, WristbandVersion wristbandVersion) {
        this.bytes = bytes;
        this.wristbandVersion = wristbandVersion;
    }

    /**
     * @return null when the bytes hold no version block
     */
    public static WristbandConfig newInstance(byte[] data) {
        WristbandVersion version = WristbandVersion.newInstance(data);
        if (version == null) {
            return null;
        }
        return new WristbandConfig(data.clone(), version);
    }

    @Override
    public byte[] getBytes() {
        return bytes;
    }

    public WristbandVersion getWristbandVersion() {
        return wristbandVersion;
    }
}
