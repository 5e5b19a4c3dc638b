package cn.jalvovio.core.lib.model;

import cn.jalvovio.lib.model.DataBean;

import java.util.ArrayList;

/**
 * 全部类型的数据，按类型分列表，来自用户所有设备
 */
public class AllDeviceDataBeanImpl implements DataBean {

    private ArrayList<SportBeanImpl> sport;
    private ArrayList<SleepBeanImpl> sleep;
    private ArrayList<BloodPressureBeanImpl> blood_press;
    private ArrayList<HeartBeanImpl> heart;
    private ArrayList<BloodGlucoseBeanImpl> blood_glcose;
    private ArrayList<TemperatureBeanImpl> temperature;
    private ArrayList<SlimmingBeanImpl> slimming;
    private ArrayList<SPO2BeanImpl> spo2;

    public void init() {
        sport = new ArrayList<>();
        sleep = new ArrayList<>();
        blood_press = new ArrayList<>();
        heart = new ArrayList<>();
        blood_glcose = new ArrayList<>();
        temperature = new ArrayList<>();
        slimming = new ArrayList<>();
        spo2 = new ArrayList<>();
    }

    public void addSport(SportBeanImpl bean) {
        sport.add(bean);
    }

    public void addSleep(SleepBeanImpl bean) {
        sleep.add(bean);
    }

    public void addBlood_press(BloodPressureBeanImpl bean) {
        blood_press.add(bean);
    }

    public void addHeart(HeartBeanImpl bean) {
        heart.add(bean);
    }

    public void addBlood_glcose(BloodGlucoseBeanImpl bean) {
        blood_glcose.add(bean);
    }

    public void addTtemperatureBean(TemperatureBeanImpl bean) {
        temperature.add(bean);
    }

    public void addSlimming(SlimmingBeanImpl bean) {
        slimming.add(bean);
    }

    public void addSpo2(SPO2BeanImpl bean) {
        spo2.add(bean);
    }

    public ArrayList<SportBeanImpl> getSport() {
        return sport;
    }

    public ArrayList<SleepBeanImpl> getSleep() {
        return sleep;
    }

    public ArrayList<BloodPressureBeanImpl> getBlood_press() {
        return blood_press;
    }

    public ArrayList<HeartBeanImpl> getHeart() {
        return heart;
    }

    public ArrayList<BloodGlucoseBeanImpl> getBlood_glcose() {
        return blood_glcose;
    }

    public ArrayList<TemperatureBeanImpl> getTemperature() {
        return temperature;
    }

    public ArrayList<SlimmingBeanImpl> getSlimming() {
        return slimming;
    }

    public ArrayList<SPO2BeanImpl> getSpo2() {
        return spo2;
    }
}
