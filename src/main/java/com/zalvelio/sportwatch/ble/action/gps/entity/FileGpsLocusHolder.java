package com.zalvelio.sportwatch.ble.action.gps.entity;

import com.zalvelio.sportwatch.ble.action.entity.BasePackageHolder;

/**
 * The track of one GPS workout, point by point ("0", "1", ...).
 */
public class FileGpsLocusHolder extends BasePackageHolder<GpsDataEntity> {
    private FileGpsSummaryHolder fileGpsSummaryHolder;

    public FileGpsSummaryHolder getFileGpsSummaryHolder() {
        return fileGpsSummaryHolder;
    }

    public void setFileGpsSummaryHolder(FileGpsSummaryHolder fileGpsSummaryHolder) {
        this.fileGpsSummaryHolder = fileGpsSummaryHolder;
    }
}
