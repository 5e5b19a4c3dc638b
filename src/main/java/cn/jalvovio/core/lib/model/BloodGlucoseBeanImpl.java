package cn.jalvovio.core.lib.model;

import cn.jalvovio.lib.model.BloodGlucoseBean;

/**
 * 血糖数据
 */
public class BloodGlucoseBeanImpl implements BloodGlucoseBean {

    private float glucose_value;
    private int part_of_day;
    private int level;
    private long measure_time;
    private String data_source;
    private String device_sn;
    private String device_no;

    public float getGlucose_value() {
        return glucose_value;
    }

    public void setGlucose_value(float glucose_value) {
        this.glucose_value = glucose_value;
    }

    public int getPart_of_day() {
        return part_of_day;
    }

    public void setPart_of_day(int part_of_day) {
        this.part_of_day = part_of_day;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getMeasure_time() {
        return measure_time;
    }

    public void setMeasure_time(long measure_time) {
        this.measure_time = measure_time;
    }

    public String getData_source() {
        return data_source;
    }

    public void setData_source(String data_source) {
        this.data_source = data_source;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public String getDevice_no() {
        return device_no;
    }

    public void setDevice_no(String device_no) {
        this.device_no = device_no;
    }
}
