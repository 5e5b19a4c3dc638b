package com.zalsarel.lib.core.scan.protocal;

import com.zalsarel.lib.core.scan.parser.ScanUtils;

/**
 * "M1" scale: weight in 10 g (2 bytes), impedance in 0.1 ohm (2 bytes), then two flag bytes read
 * as bits from the highest: weight, locked, impedance and scale mode flags; then the display's
 * wifi flag (3 bits) and refresh flag (3 bits).
 */
public class DTOScaleManafactureV2 extends DTOManafactureBase {

    public DTOScaleManafactureV2(byte[] raw) {
        super(raw);
    }

    public double getWeight() {
        return ScanUtils.readUnSignedValueFromByteArray(new byte[] { raw[0], raw[1] });
    }

    public double getRealWeight() {
        return getWeight() / 100.0;
    }

    public float getRealImp() {
        return ScanUtils.readUnSignedValueFromByteArray(new byte[] { raw[2], raw[3] }) / 10.0f;
    }

    public int getScaleWeightFlag() {
        return ScanUtils.getSubFlagValueAtIndex(ScanUtils.toBinaryString(raw[4]), 0);
    }

    public int getScaleLockedFlag() {
        return ScanUtils.getSubFlagValueAtIndex(ScanUtils.toBinaryString(raw[4]), 1);
    }

    public int getScaleImpedianceFlag() {
        return ScanUtils.getSubFlagValueAtIndex(ScanUtils.toBinaryString(raw[4]), 2);
    }

    public int getScaleModeFlag() {
        return ScanUtils.getSubFlagValueAtIndex(ScanUtils.toBinaryString(raw[4]), 3);
    }

    public int getDisplayWifiFlag() {
        return ScanUtils.getSubFlagValueAtIndex(ScanUtils.toBinaryString(raw[5]), 0, 1, 2);
    }

    public int getDisplayFreshFlag() {
        return ScanUtils.getSubFlagValueAtIndex(ScanUtils.toBinaryString(raw[5]), 3, 4, 5);
    }
}
