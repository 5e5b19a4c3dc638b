package com.garbebex.sharkey.ble.sharkey.device;

/**
 * What the band allows now; everything is allowed once it is paired.
 */
public class DeviceState {
    private final SharkeyDevice device;

    DeviceState(SharkeyDevice device) {
        this.device = device;
    }

    public boolean canQueryElec() {
        return device.isPaired();
    }

    public boolean canChangeName() {
        return device.isPaired();
    }

    public boolean isNotifyEnabled() {
        return true;
    }
}
