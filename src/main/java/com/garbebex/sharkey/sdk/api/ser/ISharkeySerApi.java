package com.garbebex.sharkey.sdk.api.ser;

import com.garbebex.sharkey.sdk.api.ser.bean.SerRes;

/**
 * Calls to the SDK server; the result is the server's result code, "0000" for success.
 */
public interface ISharkeySerApi {
    SerRes checkDeviceValidity(String deviceSn, int deviceType, String mobile);

    SerRes deviceInfoUpload(String deviceSn, int deviceType, String mobile, int versionNumber, String cityCode);

    SerRes unbindDevice(String deviceSn, int deviceType, String mobile);

    SerRes bindDevice(String deviceSn, int deviceType, String mobile, String deviceMac, String deviceName);
}
