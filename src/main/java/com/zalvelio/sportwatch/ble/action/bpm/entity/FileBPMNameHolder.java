package com.zalvelio.sportwatch.ble.action.bpm.entity;

import com.zalvelio.sportwatch.ble.action.entity.BaseFileHolder;

/**
 * A heart-rate (BPM) file on the watch: 5-byte name code (yy, MM, dd, timezone) and the list packet it came in.
 */
public class FileBPMNameHolder extends BaseFileHolder {
    private int filePackageIndex;

    public int getFilePackageIndex() {
        return filePackageIndex;
    }

    public void setFilePackageIndex(int filePackageIndex) {
        this.filePackageIndex = filePackageIndex;
    }
}
