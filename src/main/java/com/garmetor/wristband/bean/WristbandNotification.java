package com.garmetor.wristband.bean;

/**
 * A phone notification shown on the band; its type (1 call, 2 SMS, 3 other apps) is the key it is
 * sent under.
 */
public class WristbandNotification {
    public static final byte TYPE_CALL = 1;
    public static final byte TYPE_SMS = 2;
    public static final byte TYPE_APP = 3;

    private byte type;
    private String name;
    private String content;

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
