package com.zalsarel.lib.core.response.entity;

/**
 * One weighing stored on the scale, as HistoryRecordResponse reads it; dataSequence is the page to
 * ask for next (0: this was the last).
 */
public class HistoryRecord {

    private byte dataSequence;
    private int scaleImpFlag;
    private int scaleMode;
    private int scalePower;
    private int utcTimeStamp;
    private int weight;
    private int impediance;

    public byte getDataSequence() {
        return dataSequence;
    }

    public void setDataSequence(byte dataSequence) {
        this.dataSequence = dataSequence;
    }

    public void setScaleImpFlag(int scaleImpFlag) {
        this.scaleImpFlag = scaleImpFlag;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void setScalePower(int scalePower) {
        this.scalePower = scalePower;
    }

    public void setUtcTimeStamp(int utcTimeStamp) {
        this.utcTimeStamp = utcTimeStamp;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setImpediance(int impediance) {
        this.impediance = impediance;
    }

    @Override
    public String toString() {
        return "HistoryRecord [dataSequence=" + dataSequence + ", scaleImpFlag=" + scaleImpFlag
                + ", scaleMode=" + scaleMode + ", scalePower=" + scalePower + ", utcTimeStamp="
                + utcTimeStamp + ", weight=" + weight + ", impediance=" + impediance + "]";
    }
}
