// Stand-in for the Bosma BLE parse SDK (no served package): one handle for the scale, one for the thermometer.
package com.bosma.blesdk.business;

public class BleParseFactory {
    private static final BleParseHandle handle = new BleParseHandle();
    private static final BleParseHandle therHandle = new BleParseHandle();

    public static BleParseHandle getHandle() {
        return handle;
    }

    public static BleParseHandle getTherHandle() {
        return therHandle;
    }
}
