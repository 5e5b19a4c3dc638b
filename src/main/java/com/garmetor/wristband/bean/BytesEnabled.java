package com.garmetor.wristband.bean;

/**
 * A setting that goes to the band as its bytes.
 */
public interface BytesEnabled {
    byte[] getBytes();
}
