package com.garbebex.sharkey.sdk.api;

import com.garbebex.sharkey.ble.conn.device.DeviceType;
import com.garbebex.sharkey.ble.sharkey.device.SharkeyDevice;
import com.garbebex.sharkey.sdk.Sharkey;

public class SharkeyConverter {

    /**
     * @param paired true for a band paired before, which needs no pairing again
     */
    public static SharkeyDevice toDevice(Sharkey sharkey, boolean paired) {
        SharkeyDevice device = new SharkeyDevice(sharkey.getMac(), sharkey.getName(), sharkey.getType());
        device.setSerNum(sharkey.getSerNum());
        device.setVersion(sharkey.getVersion());
        device.setPaired(paired);
        return device;
    }

    public static Sharkey toSharkey(SharkeyDevice device) {
        Sharkey sharkey = new Sharkey();
        sharkey.setMac(device.getMacAddress());
        sharkey.setName(device.getName());
        sharkey.setType(device.getDeviceType());
        sharkey.setSerNum(device.getSerNum());
        sharkey.setVersion(device.getVersion());
        DeviceType type = DeviceType.valueOf(device.getDeviceType());
        if (type != null) {
            sharkey.setTypeName(type.getTypeName());
            sharkey.setPairType(type.getPairType());
        }
        return sharkey;
    }
}
