package com.torvolio.ecgcard.algorithm.bean;

import java.util.List;

/**
 * One packet of filtered ECG, in millivolts, and the channel it came from.
 */
public class RealECGData {

    public List<Float> ecgData;

    public long chid;

    public RealECGData(List<Float> ecgData, long chid) {
        this.ecgData = ecgData;
        this.chid = chid;
    }
}
