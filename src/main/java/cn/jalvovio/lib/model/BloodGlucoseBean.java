package cn.jalvovio.lib.model;

/**
 * 血糖
 */
public interface BloodGlucoseBean extends DataBean {

    float getGlucose_value();

    void setGlucose_value(float glucose_value);

    int getPart_of_day();

    void setPart_of_day(int part_of_day);

    long getMeasure_time();

    void setMeasure_time(long measure_time);

    String getData_source();

    String getDevice_sn();

    String getDevice_no();

}
