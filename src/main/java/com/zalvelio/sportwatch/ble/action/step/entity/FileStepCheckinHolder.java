package com.zalvelio.sportwatch.ble.action.step.entity;

/**
 * One check-in of a day's step file: the time ("HHmm"), the steps counted so far and the calories.
 */
public class FileStepCheckinHolder {
    private final String time;
    private final int steps;
    private final int kcal;
    private final FileStepSummaryHolder fileStepSummaryHolder;

    public FileStepCheckinHolder(FileStepSummaryHolder fileStepSummaryHolder, String time, int steps, int kcal) {
        this.fileStepSummaryHolder = fileStepSummaryHolder;
        this.time = time;
        this.steps = steps;
        this.kcal = kcal;
    }

    public String getTime() {
        return time;
    }

    public int getSteps() {
        return steps;
    }

    public int getKcal() {
        return kcal;
    }

    public FileStepSummaryHolder getFileStepSummaryHolder() {
        return fileStepSummaryHolder;
    }
}
