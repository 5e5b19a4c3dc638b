package com.solmeza.multi.nativedatabase;

// Entity mapped to table "FITNESS_DATA" (schema beside DaoMaster).
public class FitnessData {

    public String macAddress;
    public byte status;
    public int sportData;
    public int heartRate;
    public int calory;

    public FitnessData() {
    }

    public FitnessData(String macAddress, byte status, int sportData, int heartRate, int calory) {
        this.macAddress = macAddress;
        this.status = status;
        this.sportData = sportData;
        this.heartRate = heartRate;
        this.calory = calory;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public int getSportData() {
        return sportData;
    }

    public void setSportData(int sportData) {
        this.sportData = sportData;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getCalory() {
        return calory;
    }

    public void setCalory(int calory) {
        this.calory = calory;
    }

}
