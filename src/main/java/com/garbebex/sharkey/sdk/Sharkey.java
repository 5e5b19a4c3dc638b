package com.garbebex.sharkey.sdk;

/**
 * A band as the SDK's caller sees it.
 */
public class Sharkey {
    public static final int PAIR_TYPE_NUMCODE = 1;
    public static final int PAIR_TYPE_CLICK = 2;

    private String mac;
    private String name;
    private int type = -1;
    private String typeName;
    private String serNum;
    private String version;
    private int pairType;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getSerNum() {
        return serNum;
    }

    public void setSerNum(String serNum) {
        this.serNum = serNum;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getPairType() {
        return pairType;
    }

    public void setPairType(int pairType) {
        this.pairType = pairType;
    }
}
