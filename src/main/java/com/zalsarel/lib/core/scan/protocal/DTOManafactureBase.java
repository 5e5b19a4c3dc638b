package com.zalsarel.lib.core.scan.protocal;

import com.zalsarel.lib.core.scan.parser.BinaryUtil;

/**
 * The manufacturer data of a scale's advertisement, as the scanner hands it on.
 */
public abstract class DTOManafactureBase {

    protected final byte[] raw;

    protected DTOManafactureBase(byte[] raw) {
        this.raw = raw;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + BinaryUtil.byteArrayToString(raw) + "]";
    }
}
