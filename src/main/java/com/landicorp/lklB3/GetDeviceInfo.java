package com.landicorp.lklB3;

/**
 * The band's identity, versions and capabilities.
 */
public class GetDeviceInfo {
    public String sn;
    public String appVersion;
    public String prodAllocation;
    public String firmwareVersion;
    public String ksn;
    public String lakalasn;
    public String bandAllocation;
    public String bandType;
    public String cardScirptVer;
    public BandCapability bandCap;

    public static class BandCapability {
        public boolean supportBlueTooth;
        public boolean supportUSB;
        public boolean supportSE;
        public boolean supportLCD;
        public boolean supportGsensor;
        public boolean supportHeart;
        public boolean supportLongSitRemind;
        public boolean supportCallInRemind;
        public boolean supportMsgInRemind;
        public boolean supportHandUpRemind;
        public boolean supportLostRemind;
        public boolean supportWeChatSport;
        public boolean supportDoubleNums;
        public boolean supportRunningMode;
    }
}
