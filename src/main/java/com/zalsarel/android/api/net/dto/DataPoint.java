package com.zalsarel.android.api.net.dto;

/**
 * A measured body value and its kind.
 */
public class DataPoint extends BaseObject {

    private static final long serialVersionUID = 1L;

    public enum DataPointType {
        WEIGHT, BMI, BFP, FETAL_WEIGHT, BODY_MUSCLE, BODY_WATER, BODY_BONE, BASAL_METABOLISM
    }
}
