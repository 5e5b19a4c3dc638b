package cn.jalvovio.core.lib.model;

/**
 * 一段佩戴记录，时间为毫秒时间戳
 */
public class ElderWearInfoImpl {

    private String wear_day;
    private long start_time;
    private long end_time;

    public String getWear_day() {
        return wear_day;
    }

    public void setWear_day(String wear_day) {
        this.wear_day = wear_day;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }
}
