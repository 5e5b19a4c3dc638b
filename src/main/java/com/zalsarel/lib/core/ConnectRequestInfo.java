/*
 * Holds the parameters of one connection request to a device: target, command type, Wi-Fi SSID and
 * password, display and M2 configuration, an auto-zero flag, hardware and software version values,
 * a service-UUID mode flag and a retry counter. Instances come from the two constructors plus
 * setters, or from the nested Builder, whose build copies every field except the retry counter,
 * which starts at 0. matchTarget compares the target without regard to case, and
 * shouldProceedRetry bounds the retry counter.
 */
package com.zalsarel.lib.core;

import com.zalsarel.lib.core.entity.DisplayConfig;
import com.zalsarel.lib.core.entity.M2ScaleConfiguration;
import com.zalsarel.lib.core.response.BaseAppResponseV2;

import java.io.Serializable;

/**
 * 请求连接的信息。
 */
public class ConnectRequestInfo implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 0x01L;
    /**
     * Upper bound, used inclusively by shouldProceedRetry.
     */
    private static final int FIXED_RETRY_TIMES = 0x05;

    private String mTargetDevice;
    private int mRetryTimes = 0;
    private BaseAppResponseV2.ResponseCommandType mCommandType;
    /**
     * Index 0 holds the SSID and index 1 the password, as written by setWifiParameter.
     */
    private String[] mWifiParameter = new String[0x02];
    /**
     * Serializing an instance succeeds only when this field and m2ScaleConfiguration are null or
     * themselves serializable.
     */
    private DisplayConfig mDisplayConfigParameter;

    private int hwVersion;
    private byte hardWareHighVersion;
    private byte hardWareLowVersion;
    private byte[] swVersion;
    private M2ScaleConfiguration m2ScaleConfiguration;
    private boolean autoZero;

    /**
     * Defaults to false in both construction paths unless set.
     */
    private boolean isWechatModeServiceUUID = false;

    public void setWechatModeServiceUUID(boolean isWechatModeServiceUUID){
        this.isWechatModeServiceUUID = isWechatModeServiceUUID;
    }

    public boolean isWechatModeServiceUUID(){
        return isWechatModeServiceUUID;
    }

    public ConnectRequestInfo() {
    }

    public void
            setM2ScaleConfiguration(M2ScaleConfiguration m2ScaleConfiguration) {
        this.m2ScaleConfiguration = m2ScaleConfiguration;
    }

    public M2ScaleConfiguration
            getM2ScaleConfiguration() {
        return m2ScaleConfiguration;
    }

    /**
     * Sets only target and command; the Wi-Fi array starts with two null entries and all other
     * fields keep their defaults.
     */
    public ConnectRequestInfo(String target, BaseAppResponseV2.ResponseCommandType type) {
        this.mTargetDevice = target;
        this.mCommandType = type;
    }

    /**
     * Copies references, not contents: the Wi-Fi array, the software version array and the
     * configuration objects are shared with the Builder, so calling setWifiParameter on one built
     * request changes the array seen by the Builder and by every other request built from it.
     * mRetryTimes is not taken from the Builder and stays 0.
     */
    public ConnectRequestInfo(Builder builder) {
        this.mTargetDevice = builder.mTargetDevice;
        this.mCommandType = builder.mCommandType;
        this.mWifiParameter = builder.mWifiParameter;
        this.mDisplayConfigParameter = builder.mDisplayConfigParameter;
        this.m2ScaleConfiguration = builder.m2ScaleConfiguration;
        this.autoZero = builder.autoZero;
        this.hwVersion = builder.hwVersion;
        this.swVersion = builder.swVersion;
        this.isWechatModeServiceUUID = builder.isWechatModeServiceUUID;
        this.hardWareHighVersion = builder.hardWareHighVersion;
        this.hardWareLowVersion = builder.hardWareLowVersion;
    }

    public int
            getRetryTimes() {
        return mRetryTimes;
    }

    public String
            getTargetDevice() {
        return mTargetDevice;
    }

    public BaseAppResponseV2.ResponseCommandType
            getCommandType() {
        return mCommandType;
    }

    public String[] getWifiParameter() {
        return mWifiParameter;
    }

    public DisplayConfig
            getDisplayConfigParameter() {
        return mDisplayConfigParameter;
    }

    public void
            setRetryTimes(int mRetryTimes) {
        this.mRetryTimes = mRetryTimes;
    }

    public void
            setTargetDevice(String mTargetDevice) {
        this.mTargetDevice = mTargetDevice;
    }

    public void
            setCommandType(BaseAppResponseV2.ResponseCommandType mCommandType) {
        this.mCommandType = mCommandType;
    }

    /**
     * Writes into the current array rather than replacing it, so that array must have at least two
     * slots; the defaults do, but a Builder-supplied array decides this.
     */
    public void
            setWifiParameter(String ssid, String password) {
        this.mWifiParameter[0x00] = ssid;
        this.mWifiParameter[0x01] = password;
    }

    public void
            setAutoZeroParameter(boolean b) {
        this.autoZero = b;
    }

    public boolean
            isAutoZero() {
        return autoZero;
    }

    public void
            setHwVersion(int hwVersion) {
        this.hwVersion = hwVersion;
    }

    public int
            getHwVersion() {
        return hwVersion;
    }

    public void
            setSwVersion(byte[] swVersion) {
        this.swVersion = swVersion;
    }

    /**
     * Returns the stored array itself, so changes made by the caller alter this request's value.
     */
    public byte[]
            getSwVersion() {
        return swVersion;
    }

    public void setDisplayConfigParameter(DisplayConfig mDisplayConfigParameter) {
        this.mDisplayConfigParameter = mDisplayConfigParameter;
    }

    /**
     * False when no target is set; otherwise a case-insensitive comparison, so ABC matches abc,
     * and a null argument gives false.
     */
    public boolean
            matchTarget(String target) {
        return (mTargetDevice != null && mTargetDevice.equalsIgnoreCase(target));
    }

    /**
     * Counts 0 to 5 return true and 6 or above false; negative counts also return true.
     */
    public boolean
            shouldProceedRetry() {
        return (mRetryTimes <= FIXED_RETRY_TIMES);
    }

    public void setHardWareHighVersion(byte imageVersion) {
        this.hardWareHighVersion = imageVersion;
    }

    public void setHardWareLowVersion(byte bootVersion) {
        this.hardWareLowVersion = bootVersion;
    }

    public byte getHardWareHighVersion() {
        return hardWareHighVersion;
    }

    public byte getHardWareLowVersion() {
        return hardWareLowVersion;
    }

    /**
     * Mutable collector whose setters each return the same Builder for chaining; every build
     * creates a new request from the current values, and requests from the same Builder share its
     * array and configuration references.
     */
    public static class Builder {
        private String mTargetDevice;
        private BaseAppResponseV2.ResponseCommandType mCommandType;
        /**
         * Replaced wholesale by setmWifiParameter, which stores the given array as is, including
         * null.
         */
        private String[] mWifiParameter = new String[2];
        private DisplayConfig mDisplayConfigParameter;
        private M2ScaleConfiguration m2ScaleConfiguration;
        private boolean autoZero;
        private int hwVersion;
        private byte[] swVersion;
        private boolean isWechatModeServiceUUID = false;
        private byte hardWareHighVersion;
        private byte hardWareLowVersion;

        /**
         * Equivalent to the no-argument constructor followed by setmTargetDevice and
         * setmCommandType.
         */
        public Builder(String target, BaseAppResponseV2.ResponseCommandType type) {
            this.mTargetDevice = target;
            this.mCommandType = type;
        }

        public Builder() {
        }

        public Builder setmTargetDevice(String mTargetDevice) {
            this.mTargetDevice = mTargetDevice;
            return this;
        }

        public Builder setmCommandType(BaseAppResponseV2.ResponseCommandType mCommandType) {
            this.mCommandType = mCommandType;
            return this;

        }

        public Builder
                setmWifiParameter(String[] mWifiParameter) {
            this.mWifiParameter = mWifiParameter;
            return this;
        }

        public Builder setmDisplayConfigParameter(DisplayConfig mDisplayConfigParameter) {
            this.mDisplayConfigParameter = mDisplayConfigParameter;
            return this;
        }

        public Builder
                setM2ScaleConfiguration(M2ScaleConfiguration m2ScaleConfiguration) {
            this.m2ScaleConfiguration = m2ScaleConfiguration;
            return this;
        }

        public Builder
                setAutoZero(boolean autoZero) {
            this.autoZero = autoZero;
            return this;
        }

        public Builder
                setHwVersion(int hwVersion) {
            this.hwVersion = hwVersion;
            return this;
        }

        /**
         * Stores the caller's array reference, which build then passes into the request.
         */
        public Builder
                setSwVersion(byte[] swVersion) {
            this.swVersion = swVersion;
            return this;
        }

        public Builder setWechatModeServiceUUID(boolean isWechatModeServiceUUID1){
            this.isWechatModeServiceUUID = isWechatModeServiceUUID1;
            return this;
        }

        public Builder
                setHardWareHighVersion(byte imageVersion) {
            this.hardWareHighVersion = imageVersion;
            return this;
        }

        public Builder
                setHardWareLowVersion(byte bootVersion) {
            this.hardWareLowVersion = bootVersion;
            return this;
        }

        public ConnectRequestInfo
                build() {
            // Each call yields a separate request whose retry counter starts at 0.
            return new ConnectRequestInfo(this);
        }
    }
}
