package com.landicorp.android.landibandb3sdk.emv.bean;

/**
 * An application the card offers, or the one the caller chose.
 */
public class LDCandidateAID {
    private byte[] aid;

    public byte[] getAID() {
        return aid;
    }

    public void setAID(byte[] aid) {
        this.aid = aid;
    }
}
