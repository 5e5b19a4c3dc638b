package cn.jalvovio.lib.model;

/**
 * 睡眠详细数据，-1 表示该项数据源不提供
 */
public interface SleepProBean extends DataBean {

    int getDeep_duration();

    int getDeep_percent();

    int getLight_duration();

    int getLight_percent();

    int getAwake_duration();

    int getAwake_percent();

    int getModerate_duration();

    int getModerate_percent();

    int getEffect_duration();

    int getDuration();

    int getAvg_heart_rate();

    int getAvg_breath();

    int getApnea_times();

    int getApnea_duration();

    int getMovement_times();

    int getBreath_times();

    String getStart_at();

    String getEnd_at();

    String getDate_time();

    String getData_source();

    String getDevice_sn();

    String getDevice_no();

}
