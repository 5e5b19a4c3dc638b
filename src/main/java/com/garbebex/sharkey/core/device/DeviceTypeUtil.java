package com.garbebex.sharkey.core.device;

import com.garbebex.sharkey.ble.conn.device.DeviceType;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceTypeUtil {
    /**
     * The server's code for a device type, or null for a type the SDK does not know.
     */
    public static String getDeviceTypeCode(int deviceType) {
        DeviceType type = DeviceType.valueOf(deviceType);
        return type == null ? null : type.getTypeName();
    }

    public static String buildDeviceDetail(String deviceSn, int deviceType, String deviceMac, String deviceName)
            throws JSONException {
        JSONObject detail = new JSONObject();
        detail.put("sn", deviceSn);
        detail.put("type", getDeviceTypeCode(deviceType));
        detail.put("mac", deviceMac);
        detail.put("name", deviceName);
        return detail.toString();
    }
}
