package com.garmetor.wristband.bean.config;

public class NotificationConfig extends BaseConfig {

    /**
     * 4字节: which phone notifications the band shows, one bit per notification type (bit 1 calls, bit 2 SMS, bit 3 other apps)
     */

    public NotificationConfig() {
        super();
    }

    public NotificationConfig(byte[] value) {
        super(value);
    }

    @Override
    int limitLength() {
        return 4;
    }
}
