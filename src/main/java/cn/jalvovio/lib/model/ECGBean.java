package cn.jalvovio.lib.model;

/**
 * 心电
 */
public interface ECGBean extends DataBean {

    int getAge();

    int getGender();

    int getHeight();

    int getWeight();

    long getBegin_time();

    long getEnd_time();

    int getAvg_hr();

    String getEcg_img_url();

    String getData_source();

    String getDevice_sn();

    String getDevice_no();

}
