/*
 * Keeps device settings in a fixed-length byte array that subclasses read and write field by
 * field, and swaps a missing or wrong-sized array for a default one. Bits are counted from the end
 * of the array, and getBytes returns the same array the setters change.
 */
package com.garmetor.wristband.bean.config;

import com.garmetor.wristband.util.BitUtils;
import com.garmetor.wristband.bean.BytesEnabled;

abstract class BaseConfig implements BytesEnabled {

    protected byte[] values;

    public BaseConfig() {
        this(null);
    }

    /**
     * An array of the right length is kept without copying, so the caller's array and this object
     * share later changes; any other input gets a fresh zeroed array, and the original input goes
     * to initDefault.
     */
    public BaseConfig(byte[] values) {
        this.values = values;
        if (values == null || values.length != limitLength()) {
            this.values = new byte[limitLength()];
            initDefault(values);
        }
        if (this.values == null || this.values.length != limitLength()) {
            throw new InstantiationError("Error Config length");
        }
    }

    /**
     * init default values
     */
    protected void initDefault(byte[] origin) {
        //do nothing at default
    }

    /**
     * @return config length limit
     */
    abstract int limitLength();

    void setBit(int offset, boolean isSetBit) {
        // Offset 0 is the lowest bit of the last byte: for a 5-byte array, offset 10 gives idx 3
        // and mask 1 << 2; offsets at or above length * 8 fall outside the array.
        final int idx = values.length - offset / 8 - 1;
        offset = offset % 8;
        int val = values[idx] & 0xff;
        if (isSetBit) {
            values[idx] = (byte) BitUtils.addFlag(val, 1 << offset);
        } else {
            values[idx] = (byte) BitUtils.removeFlag(val, 1 << offset);
        }
    }

    boolean getBit(int offset) {
        final int idx = values.length - offset / 8 - 1;
        offset = offset % 8;
        int val = values[idx] & 0xff;
        return BitUtils.isFlagSet(val, 1 << offset);
    }

    @Override
    public byte[] getBytes() {
        return values;
    }
}
