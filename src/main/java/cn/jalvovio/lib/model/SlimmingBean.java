package cn.jalvovio.lib.model;

/**
 * 体脂秤
 */
public interface SlimmingBean extends DataBean {

    double getWeight();

    float getFat_ratio();

    float getMuscle();

    float getBone_mass();

    float getMetabolism();

    float getMoisture();

    float getBmi();

    long getMeasure_time();

    String getData_source();

    String getDevice_sn();

    String getDevice_no();

}
