/*
 * Exposes four device service calls (validity check, info upload, unbind, bind) through a lazily
 * created singleton. Each method checks its string arguments in a fixed order and maps the numeric
 * device type to a type code through DeviceTypeUtil. It then hands the values to the matching
 * request class and copies the returned code into a new SerRes. Bad arguments raise
 * IllegalArgumentException before any request is sent. A failure inside the request is logged and
 * not rethrown, so the caller gets a SerRes whose result was never set.
 */
package com.garbebex.sharkey.sdk.api.ser;

import com.garbebex.sharkey.core.device.DeviceTypeUtil;
import com.garbebex.sharkey.sdk.BindDeviceRequest;
import com.garbebex.sharkey.sdk.CheckValidityRequest;
import com.garbebex.sharkey.sdk.DeviceInfoUploadRequest;
import com.garbebex.sharkey.sdk.UnbindDeviceRequest;
import com.garbebex.sharkey.utils.ByteUtils2;
import com.garbebex.sharkey.sdk.api.ser.bean.SerRes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SharkeySerApiImpl implements ISharkeySerApi {
    private static final Logger LOGGER = LoggerFactory.getLogger(SharkeySerApiImpl.class.getSimpleName());
    private static ISharkeySerApi inst;
    private static final Object LOCK = new Object();

    private SharkeySerApiImpl() {
    }

    /**
     * Double-checked locking on LOCK: the outer null test skips locking once the instance exists,
     * and the inner test stops two threads that both saw null from each building an instance.
     */
    public static ISharkeySerApi getInstance() {
        if (inst == null) {
            synchronized(LOCK) {
                if (inst == null) {
                    inst = new SharkeySerApiImpl();
                }
            }
        }

        return inst;
    }

    /**
     * Checks deviceSn, then deviceType, then mobile, and the first failure decides which
     * IllegalArgumentException is thrown. For example, an empty serial with a bad type reports the
     * serial. An empty string counts as missing, just like null.
     */
    @Override
    public SerRes checkDeviceValidity(String deviceSn, int deviceType, String mobile) {
        SerRes serRes = new SerRes();
        if (deviceSn != null && deviceSn.length() != 0) {
            String deviceTypeCode = DeviceTypeUtil.getDeviceTypeCode(deviceType);
            if (deviceTypeCode == null) {
                LOGGER.error("Illegal deviceType: " + deviceType);
                throw new IllegalArgumentException("Illegal deviceType: " + deviceType);
            } else if (mobile != null && mobile.length() != 0) {
                // Throwable is caught here, so errors as well as exceptions from the request leave
                // serRes without a result instead of reaching the caller.
                try {
                    String respCode = CheckValidityRequest.checkDeviceValidity(deviceTypeCode, deviceSn, mobile);
                    // The response code is stored exactly as returned; reading its meaning is left
                    // to whoever holds the SerRes.
                    LOGGER.error("sdkCheckDeviceValidity respCode:" + respCode);
                    serRes.setRes(respCode);
                } catch (Throwable e) {
                    LOGGER.error("sdkCheckDeviceValidity exp,{}", e);
                }

                return serRes;
            } else {
                LOGGER.error("Illegal mobile is null");
                throw new IllegalArgumentException("mobile is null");
            }
        } else {
            LOGGER.error("Illegal deviceSn is null");
            throw new IllegalArgumentException("deviceSn is null");
        }
    }

    /**
     * Same checks and failure handling as checkDeviceValidity. versionNumber is converted by
     * ByteUtils2.intToVersion, and cityCode is passed on without any check, so it may be null or
     * empty.
     */
    @Override
    public SerRes deviceInfoUpload(String deviceSn, int deviceType, String mobile, int versionNumber, String cityCode) {
        SerRes serRes = new SerRes();
        if (deviceSn != null && deviceSn.length() != 0) {
            String deviceTypeCode = DeviceTypeUtil.getDeviceTypeCode(deviceType);
            if (deviceTypeCode == null) {
                LOGGER.error("Illegal deviceType: " + deviceType);
                throw new IllegalArgumentException("Illegal deviceType: " + deviceType);
            } else if (mobile != null && mobile.length() != 0) {
                try {
                    // Arguments go to the request as type code, serial, mobile, city code, version
                    // string, which differs from this method's own parameter order.
                    String respCode = DeviceInfoUploadRequest.uploadDeviceInfo(deviceTypeCode, deviceSn, mobile, cityCode, ByteUtils2.intToVersion(versionNumber));
                    LOGGER.error("sdkDeviceInfoUpload respCode:" + respCode);
                    serRes.setRes(respCode);
                } catch (Throwable e) {
                    LOGGER.error("sdkDeviceInfoUpload exp,{}", e);
                }

                return serRes;
            } else {
                LOGGER.error("Illegal mobile is null");
                throw new IllegalArgumentException("mobile is null");
            }
        } else {
            LOGGER.error("Illegal deviceSn is null");
            throw new IllegalArgumentException("deviceSn is null");
        }
    }

    /**
     * Same argument order, checks and failure handling as checkDeviceValidity, but sends an unbind
     * request.
     */
    @Override
    public SerRes unbindDevice(String deviceSn, int deviceType, String mobile) {
        SerRes serRes = new SerRes();
        if (deviceSn != null && deviceSn.length() != 0) {
            String deviceTypeCode = DeviceTypeUtil.getDeviceTypeCode(deviceType);
            if (deviceTypeCode == null) {
                LOGGER.error("Illegal deviceType: " + deviceType);
                throw new IllegalArgumentException("Illegal deviceType: " + deviceType);
            } else if (mobile != null && mobile.length() != 0) {
                try {
                    String respCode = UnbindDeviceRequest.unbindDevice(deviceTypeCode, deviceSn, mobile);
                    LOGGER.error("sdkUnbindDevice respCode:" + respCode);
                    serRes.setRes(respCode);
                } catch (Throwable e) {
                    LOGGER.error("sdkUnbindDevice exp,{}", e);
                }

                return serRes;
            } else {
                LOGGER.error("Illegal mobile is null");
                throw new IllegalArgumentException("mobile is null");
            }
        } else {
            LOGGER.error("Illegal deviceSn is null");
            throw new IllegalArgumentException("deviceSn is null");
        }
    }

    /**
     * Also requires deviceMac and then deviceName, both checked after mobile with the same
     * null-or-empty rule.
     */
    @Override
    public SerRes bindDevice(String deviceSn, int deviceType, String mobile, String deviceMac, String deviceName) {
        SerRes serRes = new SerRes();
        if (deviceSn != null && deviceSn.length() != 0) {
            String deviceTypeCode = DeviceTypeUtil.getDeviceTypeCode(deviceType);
            if (deviceTypeCode == null) {
                LOGGER.error("Illegal deviceType: " + deviceType);
                throw new IllegalArgumentException("Illegal deviceType: " + deviceType);
            } else if (mobile != null && mobile.length() != 0) {
                if (deviceMac != null && deviceMac.length() != 0) {
                    if (deviceName != null && deviceName.length() != 0) {
                        try {
                            // The detail string is built from the raw deviceType number, while the
                            // request itself gets the mapped type code. Both calls sit inside the
                            // try, so a failure in either is logged rather than thrown.
                            String deviceDetail = DeviceTypeUtil.buildDeviceDetail(deviceSn, deviceType, deviceMac, deviceName);
                            String respCode = BindDeviceRequest.bindDevice(deviceTypeCode, deviceSn, mobile, deviceDetail);
                            LOGGER.error("sdkBindDevice respCode:" + respCode);
                            serRes.setRes(respCode);
                        } catch (Throwable e) {
                            LOGGER.error("sdkBindDevice exp,{}", e);
                        }

                        return serRes;
                    } else {
                        LOGGER.error("Illegal deviceName is null");
                        throw new IllegalArgumentException("deviceName is null");
                    }
                } else {
                    LOGGER.error("Illegal deviceMac is null");
                    throw new IllegalArgumentException("deviceMac is null");
                }
            } else {
                LOGGER.error("Illegal mobile is null");
                throw new IllegalArgumentException("mobile is null");
            }
        } else {
            LOGGER.error("Illegal deviceSn is null");
            throw new IllegalArgumentException("deviceSn is null");
        }
    }
}
