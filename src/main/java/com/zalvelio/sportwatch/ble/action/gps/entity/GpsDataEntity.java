package com.zalvelio.sportwatch.ble.action.gps.entity;

/**
 * One track point in decimal degrees (south and west negative) and metres; norData false marks a point not to draw.
 */
public class GpsDataEntity {
    private double latitude;
    private double longitude;
    private int altitude;
    private boolean norData;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getAltitude() {
        return altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public boolean isNorData() {
        return norData;
    }

    public void setNorData(boolean norData) {
        this.norData = norData;
    }
}
