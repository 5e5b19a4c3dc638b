package com.zalvelio.sportwatch.ble.action.bpm;

import com.zalvelio.sportwatch.ble.action.bpm.entity.FileBPMNameHolder;
import com.zalvelio.sportwatch.ble.util.ByteUtils2;

import java.util.Comparator;

/**
 * Oldest file first: the name code starts with the date bytes.
 */
final class FileNameHolderComparator implements Comparator<FileBPMNameHolder> {
    final ReadBpmFileListAction action;

    FileNameHolderComparator(ReadBpmFileListAction action) {
        this.action = action;
    }

    @Override
    public int compare(FileBPMNameHolder a, FileBPMNameHolder b) {
        return ByteUtils2.toHexString(a.getFileNameCode()).compareTo(ByteUtils2.toHexString(b.getFileNameCode()));
    }
}
