package com.garmetor.wristband.bean;

/**
 * One ECG sample and its time in milliseconds.
 */
public class EcgItemBean {
    private long date;
    private int ecg;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getEcg() {
        return ecg;
    }

    public void setEcg(int ecg) {
        this.ecg = ecg;
    }
}
