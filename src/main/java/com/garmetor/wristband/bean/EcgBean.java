package com.garmetor.wristband.bean;

import java.util.List;

/**
 * One ECG measurement: its samples and the heart rate during it.
 */
public class EcgBean {
    private long date;
    private List<EcgItemBean> items;
    private int averageHeartRate;
    private int highHeartRate;
    private int lowHeartRate;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public List<EcgItemBean> getItems() {
        return items;
    }

    public void setItems(List<EcgItemBean> items) {
        this.items = items;
    }

    public int getAverageHeartRate() {
        return averageHeartRate;
    }

    public void setAverageHeartRate(int averageHeartRate) {
        this.averageHeartRate = averageHeartRate;
    }

    public int getHighHeartRate() {
        return highHeartRate;
    }

    public void setHighHeartRate(int highHeartRate) {
        this.highHeartRate = highHeartRate;
    }

    public int getLowHeartRate() {
        return lowHeartRate;
    }

    public void setLowHeartRate(int lowHeartRate) {
        this.lowHeartRate = lowHeartRate;
    }
}
