package com.melrenia.zhbraceletsdk.bean;

/**
 * 整点心率：日期与各次心率
 */
public class PoHeartInfo {
    private String poHeartDate;
    private java.util.List<Integer> poHeartRates;

    public PoHeartInfo(String poHeartDate, java.util.List<Integer> poHeartRates) {
        this.poHeartDate = poHeartDate;
        this.poHeartRates = poHeartRates;
    }

    public String getPoHeartDate() {
        return poHeartDate;
    }

    public java.util.List<Integer> getPoHeartRates() {
        return poHeartRates;
    }
}
