package com.evmero.protocol.model.settings;

/**
 * 血压私人模式：高压、低压、是否动态校准
 */
public class BpSetting {
    private boolean openPrivateModel;
    private int high;
    private int low;
    private boolean angiocheck;

    public BpSetting(boolean openPrivateModel, int high, int low) {
        this.openPrivateModel = openPrivateModel;
        this.high = high;
        this.low = low;
    }

    public boolean isOpenPrivateModel() {
        return openPrivateModel;
    }

    public int getHigh() {
        return high;
    }

    public int getLow() {
        return low;
    }

    public void setAngiocheck(boolean angiocheck) {
        this.angiocheck = angiocheck;
    }

    public boolean isangiocheck() {
        return angiocheck;
    }
}
