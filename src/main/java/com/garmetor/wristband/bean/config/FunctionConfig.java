package com.garmetor.wristband.bean.config;

public class FunctionConfig extends BaseConfig {

    /**
     * 4字节: the band's functions, one bit each (bit 0 the first function)
     */

    public FunctionConfig() {
        super();
    }

    public FunctionConfig(byte[] value) {
        super(value);
    }

    @Override
    int limitLength() {
        return 4;
    }
}
