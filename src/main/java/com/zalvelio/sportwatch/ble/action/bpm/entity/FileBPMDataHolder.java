package com.zalvelio.sportwatch.ble.action.bpm.entity;

import com.zalvelio.sportwatch.ble.action.entity.BasePackageHolder;

import java.util.List;

/**
 * The values of one BPM file, by packet number "0".."239", 18 values a packet.
 */
public class FileBPMDataHolder extends BasePackageHolder<List<Integer>> {
    private FileBPMNameHolder fileNameHolder;

    public FileBPMNameHolder getFileNameHolder() {
        return fileNameHolder;
    }

    public void setFileNameHolder(FileBPMNameHolder fileNameHolder) {
        this.fileNameHolder = fileNameHolder;
    }
}
