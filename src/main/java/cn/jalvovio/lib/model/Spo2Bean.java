package cn.jalvovio.lib.model;

/**
 * 血氧
 */
public interface Spo2Bean extends DataBean {

    int getBlood_oxygen();

    int getHeart_rate();

    long getMeasure_time();

    String getData_source();

    String getDevice_sn();

    String getDevice_no();

}
