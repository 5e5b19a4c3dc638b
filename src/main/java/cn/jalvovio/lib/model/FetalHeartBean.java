package cn.jalvovio.lib.model;

/**
 * 胎心
 */
public interface FetalHeartBean extends DataBean {

    int getHeart_rate();

    long getMeasure_time();

    String getData_source();

    String getDevice_sn();

    String getDevice_no();

}
