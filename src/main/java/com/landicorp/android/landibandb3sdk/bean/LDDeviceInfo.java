package com.landicorp.android.landibandb3sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The band's identity and versions, with what it supports.
 */
public class LDDeviceInfo implements Parcelable {
    private String sn;
    private String appVersion;
    private String prodAllocation;
    private String firmwareVersion;
    private String ksn;
    private String csn;
    private String bandAllocation;
    private String bandType;
    private String cardScriptVersion;
    private LDDeviceCapability deviceCapability;

    public static class LDDeviceCapability {
        private boolean[] support = new boolean[14];

        public boolean isSupportBlueTooth() {
            return support[0];
        }

        public void setSupportBlueTooth(boolean value) {
            support[0] = value;
        }

        public boolean isSupportUSB() {
            return support[1];
        }

        public void setSupportUSB(boolean value) {
            support[1] = value;
        }

        public boolean isSupportSE() {
            return support[2];
        }

        public void setSupportSE(boolean value) {
            support[2] = value;
        }

        public boolean isSupportLCD() {
            return support[3];
        }

        public void setSupportLCD(boolean value) {
            support[3] = value;
        }

        public boolean isSupportGsensor() {
            return support[4];
        }

        public void setSupportGsensor(boolean value) {
            support[4] = value;
        }

        public boolean isSupportHeart() {
            return support[5];
        }

        public void setSupportHeart(boolean value) {
            support[5] = value;
        }

        public boolean isSupportLongSitRemind() {
            return support[6];
        }

        public void setSupportLongSitRemind(boolean value) {
            support[6] = value;
        }

        public boolean isSupportCallInRemind() {
            return support[7];
        }

        public void setSupportCallInRemind(boolean value) {
            support[7] = value;
        }

        public boolean isSupportMsgInRemind() {
            return support[8];
        }

        public void setSupportMsgInRemind(boolean value) {
            support[8] = value;
        }

        public boolean isSupportHandUpRemind() {
            return support[9];
        }

        public void setSupportHandUpRemind(boolean value) {
            support[9] = value;
        }

        public boolean isSupportLostRemind() {
            return support[10];
        }

        public void setSupportLostRemind(boolean value) {
            support[10] = value;
        }

        public boolean isSupportWeChatSport() {
            return support[11];
        }

        public void setSupportWeChatSport(boolean value) {
            support[11] = value;
        }

        public boolean isSupportDoubleNums() {
            return support[12];
        }

        public void setSupportDoubleNums(boolean value) {
            support[12] = value;
        }

        public boolean isSupportRunningMode() {
            return support[13];
        }

        public void setSupportRunningMode(boolean value) {
            support[13] = value;
        }
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getProdAllocation() {
        return prodAllocation;
    }

    public void setProdAllocation(String prodAllocation) {
        this.prodAllocation = prodAllocation;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getKsn() {
        return ksn;
    }

    public void setKsn(String ksn) {
        this.ksn = ksn;
    }

    public String getCsn() {
        return csn;
    }

    public void setCsn(String csn) {
        this.csn = csn;
    }

    public String getBandAllocation() {
        return bandAllocation;
    }

    public void setBandAllocation(String bandAllocation) {
        this.bandAllocation = bandAllocation;
    }

    public String getBandType() {
        return bandType;
    }

    public void setBandType(String bandType) {
        this.bandType = bandType;
    }

    public String getCardScriptVersion() {
        return cardScriptVersion;
    }

    public void setCardScriptVersion(String cardScriptVersion) {
        this.cardScriptVersion = cardScriptVersion;
    }

    public LDDeviceCapability getDeviceCapability() {
        return deviceCapability;
    }

    public void setDeviceCapability(LDDeviceCapability deviceCapability) {
        this.deviceCapability = deviceCapability;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{sn, appVersion, prodAllocation, firmwareVersion, ksn, csn, bandAllocation, bandType, cardScriptVersion});
        dest.writeBooleanArray(deviceCapability == null ? null : deviceCapability.support);
    }

    public static final Creator<LDDeviceInfo> CREATOR = new Creator<LDDeviceInfo>() {
        @Override
        public LDDeviceInfo createFromParcel(Parcel in) {
            String[] s = in.createStringArray();
            LDDeviceInfo info = new LDDeviceInfo();
            info.sn = s[0];
            info.appVersion = s[1];
            info.prodAllocation = s[2];
            info.firmwareVersion = s[3];
            info.ksn = s[4];
            info.csn = s[5];
            info.bandAllocation = s[6];
            info.bandType = s[7];
            info.cardScriptVersion = s[8];
            boolean[] support = in.createBooleanArray();
            if (support != null) {
                info.deviceCapability = new LDDeviceCapability();
                info.deviceCapability.support = support;
            }
            return info;
        }

        @Override
        public LDDeviceInfo[] newArray(int size) {
            return new LDDeviceInfo[size];
        }
    };
}
