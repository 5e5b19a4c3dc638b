package cn.jalvovio.lib.model;

/**
 * 尿检
 */
public interface UrinalysisBean extends DataBean {

    String getPro();

    String getPh();

    String getBld();

    String getSg();

    String getMa();

    String getCr();

    String getAcr();

    long getMeasure_time();

    String getData_source();

    String getDevice_sn();

    String getDevice_no();

}
