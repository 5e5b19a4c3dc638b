package com.garbebex.sharkey.sdk.api.sleep.bean;

import com.garbebex.sharkey.sdk.api.comm.bean.CmdRes;

import java.util.List;

/**
 * startMinutes: the first sample's time in minutes (DateUtils2); rawData: one activity sample per
 * 5 minutes; type 1 or 0 as the band's motion type; the sleep times are in minutes.
 */
public class SleepDataBean extends CmdRes {
    private Integer startMinutes;
    private byte[] rawData;
    private int type;
    private List<SleepDetailBean> detailList;
    private int sleep_time_deep;
    private int sleep_time_light;
    private int sleep_time_total;

    public Integer getStartMinutes() {
        return startMinutes;
    }

    public void setStartMinutes(Integer startMinutes) {
        this.startMinutes = startMinutes;
    }

    public byte[] getRawData() {
        return rawData;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<SleepDetailBean> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<SleepDetailBean> detailList) {
        this.detailList = detailList;
    }

    public int getSleep_time_deep() {
        return sleep_time_deep;
    }

    public void setSleep_time_deep(int sleep_time_deep) {
        this.sleep_time_deep = sleep_time_deep;
    }

    public int getSleep_time_light() {
        return sleep_time_light;
    }

    public void setSleep_time_light(int sleep_time_light) {
        this.sleep_time_light = sleep_time_light;
    }

    public int getSleep_time_total() {
        return sleep_time_total;
    }

    public void setSleep_time_total(int sleep_time_total) {
        this.sleep_time_total = sleep_time_total;
    }
}
