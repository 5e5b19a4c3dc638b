package com.garbebex.sharkey.config;

import com.garbebex.sharkey.ble.conn.device.DeviceType;

import java.util.ArrayList;
import java.util.List;

/**
 * Every type in DeviceType.
 */
public class DefaultDeviceTypeFilter implements DeviceTypeFilter {
    @Override
    public List<Integer> getSupportTypes() {
        List<Integer> types = new ArrayList<Integer>();
        for (DeviceType type : DeviceType.getAll()) {
            types.add(type.getType());
        }
        return types;
    }
}
