package com.melrenia.zhbraceletsdk.bean;

/**
 * 血压测量的参考值
 */
public class MesureInfo {
    private int mesureInfoHR;
    private int mesureInfoSBP;
    private int mesureInfoDBP;

    public MesureInfo(int mesureInfoHR, int mesureInfoSBP, int mesureInfoDBP) {
        this.mesureInfoHR = mesureInfoHR;
        this.mesureInfoSBP = mesureInfoSBP;
        this.mesureInfoDBP = mesureInfoDBP;
    }

    public int getMesureInfoHR() {
        return mesureInfoHR;
    }

    public int getMesureInfoSBP() {
        return mesureInfoSBP;
    }

    public int getMesureInfoDBP() {
        return mesureInfoDBP;
    }
}
