package com.zalvelio.sportwatch.ble.action.gps;

import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsSummaryHolder;
import com.zalvelio.sportwatch.ble.util.ByteUtils2;

import java.util.Comparator;

/**
 * Oldest workout first: the name code starts with the date and time bytes.
 */
final class GpsSummaryComparator implements Comparator<FileGpsSummaryHolder> {
    final GpsSummaryListAction action;

    GpsSummaryComparator(GpsSummaryListAction action) {
        this.action = action;
    }

    @Override
    public int compare(FileGpsSummaryHolder a, FileGpsSummaryHolder b) {
        return ByteUtils2.toHexString(a.getFileNameCode()).compareTo(ByteUtils2.toHexString(b.getFileNameCode()));
    }
}
