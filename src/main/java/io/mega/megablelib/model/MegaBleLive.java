package io.mega.megablelib.model;

/**
 * One live sample of the ring: SpO2 (%), heart rate (bpm) and its status byte.
 */
public class MegaBleLive {

    private final int spo;
    private final int hr;
    private final int status;

    public MegaBleLive(int spo, int hr, int status) {
        this.spo = spo;
        this.hr = hr;
        this.status = status;
    }

    public int getSpo() {
        return spo;
    }

    public int getHr() {
        return hr;
    }
}
