package com.zalsarel.lib.core.scan.protocal;

/**
 * "M2" scale: the M1 layout.
 */
public class DTOScaleManafactureV3 extends DTOScaleManafactureV2 {

    public DTOScaleManafactureV3(byte[] raw) {
        super(raw);
    }
}
