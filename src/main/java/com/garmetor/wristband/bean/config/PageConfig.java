package com.garmetor.wristband.bean.config;

public class PageConfig extends BaseConfig {

    /**
     * 4字节: the pages the band shows, one bit each (bit 0 the first page)
     */

    public PageConfig() {
        super();
    }

    public PageConfig(byte[] value) {
        super(value);
    }

    @Override
    int limitLength() {
        return 4;
    }
}
