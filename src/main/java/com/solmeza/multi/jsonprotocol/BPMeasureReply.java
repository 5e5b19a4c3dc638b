package com.solmeza.multi.jsonprotocol;

/**
 * Reply of a blood pressure measurement.
 */
public class BPMeasureReply {
    private int status;
    private int systolic_blood;
    private int diastolic_blood;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSystolic_blood() {
        return systolic_blood;
    }

    public void setSystolic_blood(int systolic_blood) {
        this.systolic_blood = systolic_blood;
    }

    public int getDiastolic_blood() {
        return diastolic_blood;
    }

    public void setDiastolic_blood(int diastolic_blood) {
        this.diastolic_blood = diastolic_blood;
    }
}
