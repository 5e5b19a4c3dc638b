package com.zalvelio.sportwatch.ble.action.step.entity;

import com.zalvelio.sportwatch.ble.action.entity.BasePackageHolder;

import java.util.List;

/**
 * A day's steps per minute, by packet number "0".."79", 18 minutes a packet.
 */
public class FileStepDataHolder extends BasePackageHolder<List<Integer>> {
    private FileStepSummaryHolder fileStepSummaryHolder;

    public FileStepSummaryHolder getFileStepSummaryHolder() {
        return fileStepSummaryHolder;
    }

    public void setFileStepSummaryHolder(FileStepSummaryHolder fileStepSummaryHolder) {
        this.fileStepSummaryHolder = fileStepSummaryHolder;
    }
}
