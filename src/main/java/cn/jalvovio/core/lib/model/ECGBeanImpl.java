package cn.jalvovio.core.lib.model;

import cn.jalvovio.lib.model.ECGBean;

/**
 * 心电数据，ecg_img_url 为心电图图片地址
 */
public class ECGBeanImpl implements ECGBean {

    private int age;
    private int gender;
    private int height;
    private int weight;
    private long begin_time;
    private long end_time;
    private int avg_hr;
    private String ecg_img_url;
    private String data_source;
    private String device_sn;
    private String device_no;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public long getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(long begin_time) {
        this.begin_time = begin_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public int getAvg_hr() {
        return avg_hr;
    }

    public void setAvg_hr(int avg_hr) {
        this.avg_hr = avg_hr;
    }

    public String getEcg_img_url() {
        return ecg_img_url;
    }

    public void setEcg_img_url(String ecg_img_url) {
        this.ecg_img_url = ecg_img_url;
    }

    public String getData_source() {
        return data_source;
    }

    public void setData_source(String data_source) {
        this.data_source = data_source;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public String getDevice_no() {
        return device_no;
    }

    public void setDevice_no(String device_no) {
        this.device_no = device_no;
    }
}
