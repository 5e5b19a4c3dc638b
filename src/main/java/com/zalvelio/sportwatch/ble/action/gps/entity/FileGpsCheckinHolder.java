package com.zalvelio.sportwatch.ble.action.gps.entity;

/**
 * One check-in of a GPS workout: where, when ("MMddHHmm"), the distance so far and the calories.
 */
public class FileGpsCheckinHolder {
    private String dateTime;
    private GpsDataEntity gpsEntity;
    private int instance;
    private int kal;
    private FileGpsSummaryHolder fileGpsSummaryHolder;

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public GpsDataEntity getGpsEntity() {
        return gpsEntity;
    }

    public void setGpsEntity(GpsDataEntity gpsEntity) {
        this.gpsEntity = gpsEntity;
    }

    public int getInstance() {
        return instance;
    }

    public void setInstance(int instance) {
        this.instance = instance;
    }

    public int getKal() {
        return kal;
    }

    public void setKal(int kal) {
        this.kal = kal;
    }

    public FileGpsSummaryHolder getFileGpsSummaryHolder() {
        return fileGpsSummaryHolder;
    }

    public void setFileGpsSummaryHolder(FileGpsSummaryHolder fileGpsSummaryHolder) {
        this.fileGpsSummaryHolder = fileGpsSummaryHolder;
    }
}
