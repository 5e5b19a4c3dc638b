package com.dortano.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 一条血糖数据: 测量时间, 血糖值 (mmol/L), 校正码, 温度, 是否历史数据 ("1" 历史, "-1" 实时), 同步序号
 */
public class BloodSugarData implements Serializable {
    private Date creatTime;
    private float bloodSugarValue;
    private byte code;
    private float temperature;
    private String isHistory;
    private int dataNum;

    public Date getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(Date creatTime) {
        this.creatTime = creatTime;
    }

    public float getBloodSugarValue() {
        return bloodSugarValue;
    }

    public void setBloodSugarValue(float bloodSugarValue) {
        this.bloodSugarValue = bloodSugarValue;
    }

    public void setCode(byte code) {
        this.code = code;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public String getIsHistory() {
        return isHistory;
    }

    public void setIsHistory(String isHistory) {
        this.isHistory = isHistory;
    }

    public int getDataNum() {
        return dataNum;
    }

    public void setDataNum(int dataNum) {
        this.dataNum = dataNum;
    }
}
