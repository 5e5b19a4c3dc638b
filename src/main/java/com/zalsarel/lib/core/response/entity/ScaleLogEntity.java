package com.zalsarel.lib.core.response.entity;

/**
 * One page of the scale's log; dataSequence is the page to ask for next (0: this was the last).
 */
public class ScaleLogEntity {

    private byte dataSequence;
    private String content;

    public byte getDataSequence() {
        return dataSequence;
    }

    public void setDataSequence(byte dataSequence) {
        this.dataSequence = dataSequence;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "ScaleLogEntity [dataSequence=" + dataSequence + ", content=" + content + "]";
    }
}
