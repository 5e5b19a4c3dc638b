package cn.jalvovio.lib.model;

/**
 * 体温
 */
public interface TemperatureBean extends DataBean {

    float getTemperature();

    long getMeasure_time();

    String getData_source();

    String getDevice_sn();

    String getDevice_no();

}
