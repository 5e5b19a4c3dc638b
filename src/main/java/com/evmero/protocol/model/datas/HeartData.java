package com.evmero.protocol.model.datas;

import com.evmero.protocol.operate.HeartOperater.HeartStatus;

/**
 * 心率测量：心率值与状态
 */
public class HeartData {
    private HeartStatus heartStatus;
    private int data;

    public HeartStatus getHeartStatus() {
        return heartStatus;
    }

    public void setHeartStatus(HeartStatus heartStatus) {
        this.heartStatus = heartStatus;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
