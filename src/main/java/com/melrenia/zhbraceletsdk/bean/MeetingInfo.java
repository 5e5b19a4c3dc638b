package com.melrenia.zhbraceletsdk.bean;

/**
 * 会议提醒
 */
public class MeetingInfo {
    private int meetingYear;
    private int meetingMonth;
    private int meetingDay;
    private int meetingHour;
    private int meetingMin;
    private int meetingEnable;

    public MeetingInfo(int meetingYear, int meetingMonth, int meetingDay, int meetingHour, int meetingMin, int meetingEnable) {
        this.meetingYear = meetingYear;
        this.meetingMonth = meetingMonth;
        this.meetingDay = meetingDay;
        this.meetingHour = meetingHour;
        this.meetingMin = meetingMin;
        this.meetingEnable = meetingEnable;
    }

    public int getMeetingYear() {
        return meetingYear;
    }

    public int getMeetingMonth() {
        return meetingMonth;
    }

    public int getMeetingDay() {
        return meetingDay;
    }

    public int getMeetingHour() {
        return meetingHour;
    }

    public int getMeetingMin() {
        return meetingMin;
    }

    public int getMeetingEnable() {
        return meetingEnable;
    }
}
