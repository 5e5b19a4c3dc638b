package com.zalvelio.sportwatch.ble.action.step.entity;

/**
 * A day's totals as the watch counts them.
 */
public class FileStepCountDataHolder {
    private int distance;
    private int kcal;
    private boolean success;
    private FileStepSummaryHolder fileStepSummaryHolder;

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getKcal() {
        return kcal;
    }

    public void setKcal(int kcal) {
        this.kcal = kcal;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public FileStepSummaryHolder getFileStepSummaryHolder() {
        return fileStepSummaryHolder;
    }

    public void setFileStepSummaryHolder(FileStepSummaryHolder fileStepSummaryHolder) {
        this.fileStepSummaryHolder = fileStepSummaryHolder;
    }
}
