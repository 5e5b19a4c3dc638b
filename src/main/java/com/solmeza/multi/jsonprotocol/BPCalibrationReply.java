package com.solmeza.multi.jsonprotocol;

/**
 * Reply of a blood pressure calibration.
 */
public class BPCalibrationReply {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
