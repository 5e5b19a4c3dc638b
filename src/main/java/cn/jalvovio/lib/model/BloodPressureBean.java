package cn.jalvovio.lib.model;

/**
 * 血压
 */
public interface BloodPressureBean extends DataBean {

    int getHigh_press();

    int getLow_press();

    int getHeart_rate();

    long getMeasure_time();

    String getData_source();

    String getDevice_sn();

    String getDevice_no();

}
