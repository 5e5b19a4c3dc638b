package cn.jalvovio.core.lib.model;

import cn.jalvovio.lib.model.DataBean;

/**
 * 长辈每日报告：当天步数、平均心率、佩戴时长（秒）、告警次数与收到的鼓励次数
 */
public class ElderDailyPaperImpl implements DataBean {

    private String report_day;
    private int steps;
    private int avg_heart_rate;
    private long wear_duration;
    private int alert_times;
    private int encourage_times;

    public String getReport_day() {
        return report_day;
    }

    public void setReport_day(String report_day) {
        this.report_day = report_day;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getAvg_heart_rate() {
        return avg_heart_rate;
    }

    public void setAvg_heart_rate(int avg_heart_rate) {
        this.avg_heart_rate = avg_heart_rate;
    }

    public long getWear_duration() {
        return wear_duration;
    }

    public void setWear_duration(long wear_duration) {
        this.wear_duration = wear_duration;
    }

    public int getAlert_times() {
        return alert_times;
    }

    public void setAlert_times(int alert_times) {
        this.alert_times = alert_times;
    }

    public int getEncourage_times() {
        return encourage_times;
    }

    public void setEncourage_times(int encourage_times) {
        this.encourage_times = encourage_times;
    }
}
