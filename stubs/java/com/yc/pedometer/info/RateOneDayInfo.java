// Stand-in for the UTE band SDK (no served package): a day's heart rates (the last one and the average).
package com.yc.pedometer.info;

public class RateOneDayInfo {
    private final String calendar;
    private final int rate;
    private final int verageRate;

    public RateOneDayInfo(String calendar, int rate, int verageRate) {
        this.calendar = calendar;
        this.rate = rate;
        this.verageRate = verageRate;
    }

    public String getCalendar() {
        return calendar;
    }

    public int getRate() {
        return rate;
    }

    public int getVerageRate() {
        return verageRate;
    }
}
