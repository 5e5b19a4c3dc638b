package com.solmeza.multi.nativedatabase;

// Entity mapped to table "UNITS" (schema beside DaoMaster).
public class Units {

    public long dId;
    public int mode;
    public int dist;
    public int stride;
    public int language;
    public int temp;
    public int timeMode;
    public int weight;

    public Units() {
    }

    public Units(long dId, int mode, int dist, int stride, int language, int temp, int timeMode, int weight) {
        this.dId = dId;
        this.mode = mode;
        this.dist = dist;
        this.stride = stride;
        this.language = language;
        this.temp = temp;
        this.timeMode = timeMode;
        this.weight = weight;
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getDist() {
        return dist;
    }

    public void setDist(int dist) {
        this.dist = dist;
    }

    public int getStride() {
        return stride;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public int getTimeMode() {
        return timeMode;
    }

    public void setTimeMode(int timeMode) {
        this.timeMode = timeMode;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

}
