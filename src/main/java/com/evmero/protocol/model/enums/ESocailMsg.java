package com.evmero.protocol.model.enums;

/**
 * 推送消息的类型，value 是消息包第 1 字节的类型码（电话 0，短信 1），社交应用按 0xAD 功能表的顺序
 */
public enum ESocailMsg {
    PHONE(0), SMS(1), WECHAT(2), QQ(3), SINA(4), FACEBOOK(5), TWITTER(6), FLICKR(7), LINKIN(8),
    WHATS(9), LINE(10), INSTAGRAM(11), SNAPCHAT(12), SKYPE(13), GMAIL(14), OTHER(15);

    private final byte value;

    ESocailMsg(int value) {
        this.value = (byte) value;
    }

    public byte getValue() {
        return value;
    }
}
