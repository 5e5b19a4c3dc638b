package com.zalvelio.sportwatch.ble.action.step;

import com.zalvelio.sportwatch.ble.action.step.entity.FileStepSummaryHolder;
import com.zalvelio.sportwatch.ble.util.ByteUtils2;

import java.util.Comparator;

/**
 * Oldest file first: the name code starts with the date bytes.
 */
final class StepSummaryComparator implements Comparator<FileStepSummaryHolder> {
    final StepSummaryListAction action;

    StepSummaryComparator(StepSummaryListAction action) {
        this.action = action;
    }

    @Override
    public int compare(FileStepSummaryHolder a, FileStepSummaryHolder b) {
        return ByteUtils2.toHexString(a.getFileNameCode()).compareTo(ByteUtils2.toHexString(b.getFileNameCode()));
    }
}
