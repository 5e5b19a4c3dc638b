package com.zalvelio.sportwatch.ble.action.gps.entity;

/**
 * The totals of one GPS workout and the number of track points (dataLen) to read.
 */
public class FileGpsCountDataHolder {
    private int avgBpm;
    private int maxBpm;
    private int distance;
    private int kcal;
    private int totalSec;
    private int dataLen;
    private boolean newWatch;
    private FileGpsSummaryHolder fileNameHolder;

    public int getAvgBpm() {
        return avgBpm;
    }

    public void setAvgBpm(int avgBpm) {
        this.avgBpm = avgBpm;
    }

    public int getMaxBpm() {
        return maxBpm;
    }

    public void setMaxBpm(int maxBpm) {
        this.maxBpm = maxBpm;
    }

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

    public int getTotalSec() {
        return totalSec;
    }

    public void setTotalSec(int totalSec) {
        this.totalSec = totalSec;
    }

    public int getDataLen() {
        return dataLen;
    }

    public void setDataLen(int dataLen) {
        this.dataLen = dataLen;
    }

    public boolean isNewWatch() {
        return newWatch;
    }

    public void setNewWatch(boolean newWatch) {
        this.newWatch = newWatch;
    }

    public FileGpsSummaryHolder getFileNameHolder() {
        return fileNameHolder;
    }

    public void setFileNameHolder(FileGpsSummaryHolder fileNameHolder) {
        this.fileNameHolder = fileNameHolder;
    }
}
