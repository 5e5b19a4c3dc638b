package cn.jalvovio.lib.model;

/**
 * 心率
 */
public interface HeartBean extends DataBean {

    int getHeart_rate();

    int getBreath_times();

    long getMeasure_time();

    String getData_source();

    String getDevice_sn();

    String getDevice_no();

}
