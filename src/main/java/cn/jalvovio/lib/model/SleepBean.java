package cn.jalvovio.lib.model;

/**
 * 睡眠，start_at 与 end_at 为毫秒时间戳字符串
 */
public interface SleepBean extends DataBean {

    int getEffect_duration();

    int getDuration();

    int getDeep_time();

    int getLight_time();

    String getStart_at();

    String getEnd_at();

    String getDate_time();

    long getMeasure_time();

    String getData_source();

    String getDevice_sn();

    String getDevice_no();

}
