package com.evmero.protocol.model.datas;

import com.evmero.protocol.operate.BPOperater.BPDetectStatus;

/**
 * 血压测量：高压、低压、进度(0-100)、状态
 */
public class BpData {
    private BPDetectStatus status;
    private int highPressure;
    private int lowPressure;
    private int progress;
    private boolean haveProgress;

    public BPDetectStatus getStatus() {
        return status;
    }

    public void setStatus(BPDetectStatus status) {
        this.status = status;
    }

    public int getHighPressure() {
        return highPressure;
    }

    public void setHighPressure(int highPressure) {
        this.highPressure = highPressure;
    }

    public int getLowPressure() {
        return lowPressure;
    }

    public void setLowPressure(int lowPressure) {
        this.lowPressure = lowPressure;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isHaveProgress() {
        return haveProgress;
    }

    public void setHaveProgress(boolean haveProgress) {
        this.haveProgress = haveProgress;
    }
}
