package cn.jalvovio.lib.model;

/**
 * 运动
 */
public interface SportBean extends DataBean {

    int getSteps();

    double getCalories();

    double getDistance();

    String getDate_time();

    String getData_source();

    String getDevice_sn();

    String getDevice_no();

}
