package com.zalsarel.android.api.net.dto;

import com.zalsarel.lib.core.BleScannerJB;

/**
 * A locked weighing sent to the cloud for analysis; weight in grams, impedance in ohms.
 */
public class MeasurementRequest extends BaseObject {

    private static final long serialVersionUID = 1L;

    private String externalUserId;
    private double impedance;
    private Boolean scaleImpFlag;
    private String scaleMac;
    private BleScannerJB.ScaleMode scaleMode;
    private DTOGuestInfo guest;
    private double weight;

    public void setExternalUserId(String externalUserId) {
        this.externalUserId = externalUserId;
    }

    public void setImpedance(double impedance) {
        this.impedance = impedance;
    }

    public void setScaleImpFlag(Boolean scaleImpFlag) {
        this.scaleImpFlag = scaleImpFlag;
    }

    public void setScaleMac(String scaleMac) {
        this.scaleMac = scaleMac;
    }

    public BleScannerJB.ScaleMode getScaleMode() {
        return scaleMode;
    }

    public void setScaleMode(BleScannerJB.ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void setGuest(DTOGuestInfo guest) {
        this.guest = guest;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }
}
