package com.zalsarel.lib.core.scan.protocal;

import com.zalsarel.lib.core.scan.parser.ScanUtils;

/**
 * "MO" scale: status (0/1 idle, 2 weighing, 3 locked), weight in 10 g (2 bytes), impedance in 0.1
 * ohm (2 bytes), scale mode (0 normal).
 */
public class DTOScaleManafactureV1 extends DTOManafactureBase {

    public DTOScaleManafactureV1(byte[] raw) {
        super(raw);
    }

    public int getStatusFlag() {
        return raw[0] & 0xff;
    }

    public int getWeight() {
        return ScanUtils.readUnSignedValueFromByteArray(new byte[] { raw[1], raw[2] });
    }

    public int getImpedance() {
        return ScanUtils.readUnSignedValueFromByteArray(new byte[] { raw[3], raw[4] });
    }

    public int getScaleModeFlag() {
        return raw[5] & 0xff;
    }
}
