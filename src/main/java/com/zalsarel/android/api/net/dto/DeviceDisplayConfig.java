package com.zalsarel.android.api.net.dto;

/**
 * What the app chooses for the display (MoSDK.startConfigDisplay): inner and outer temperature,
 * the weather's city, and sleep mode with its start and end in minutes of the day.
 */
public class DeviceDisplayConfig extends BaseObject {

    private static final long serialVersionUID = 1L;

    private Boolean showInner = true;
    private Boolean showOutter = false;
    private String cityId = "2";
    private boolean showSleepMode;
    private int sleepStartTime = 60;
    private int sleepEndTime = 60;

    public Boolean getShowInner() {
        return showInner;
    }

    public void setShowInner(Boolean showInner) {
        this.showInner = showInner;
    }

    public Boolean getShowOutter() {
        return showOutter;
    }

    public void setShowOutter(Boolean showOutter) {
        this.showOutter = showOutter;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public boolean isShowSleepMode() {
        return showSleepMode;
    }

    public void setShowSleepMode(boolean showSleepMode) {
        this.showSleepMode = showSleepMode;
    }

    public int getSleepStartTime() {
        return sleepStartTime;
    }

    public void setSleepStartTime(int sleepStartTime) {
        this.sleepStartTime = sleepStartTime;
    }

    public int getSleepEndTime() {
        return sleepEndTime;
    }

    public void setSleepEndTime(int sleepEndTime) {
        this.sleepEndTime = sleepEndTime;
    }
}
