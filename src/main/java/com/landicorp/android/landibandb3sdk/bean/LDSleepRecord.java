package com.landicorp.android.landibandb3sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One night of sleep from the band: year-2000, month, day, then 5 bytes a phase: start hour,
 * start minute, end hour, end minute, status (LDSleepStatus in order).
 */
public class LDSleepRecord implements Parcelable {
    private byte[] landiBytes;
    private int year;
    private int month;
    private int dayOfMonth;
    private List<LDSleepRecordItem> sleepRecordItems;

    public enum LDSleepStatus {
        SLEEP_STATUS_START, SLEEP_STATUS_LIGHT, SLEEP_STATUS_DEEP, SLEEP_STATUS_END, SLEEP_STATUS_TAKE_OFF,
        SLEEP_STATUS_AWAKE
    }

    public static class LDSleepRecordItem {
        private byte startHour;
        private byte startMinute;
        private byte endHour;
        private byte endMinute;
        private LDSleepStatus sleepStatus;

        public byte getStartHour() {
            return startHour;
        }

        public byte getStartMinute() {
            return startMinute;
        }

        public byte getEndHour() {
            return endHour;
        }

        public byte getEndMinute() {
            return endMinute;
        }

        public LDSleepStatus getSleepStatus() {
            return sleepStatus;
        }
    }

    public void generateFromLandiBytes(byte[] bytes) {
        year = 2000 + (bytes[0] & 0xFF);
        month = bytes[1];
        dayOfMonth = bytes[2];
        sleepRecordItems = new ArrayList<LDSleepRecordItem>();
        for (int i = 3; i + 5 <= bytes.length; i += 5) {
            LDSleepRecordItem item = new LDSleepRecordItem();
            item.startHour = bytes[i];
            item.startMinute = bytes[i + 1];
            item.endHour = bytes[i + 2];
            item.endMinute = bytes[i + 3];
            item.sleepStatus = LDSleepStatus.values()[bytes[i + 4]];
            sleepRecordItems.add(item);
        }
        landiBytes = bytes;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public List<LDSleepRecordItem> getSleepRecordItems() {
        return sleepRecordItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(landiBytes);
    }

    public static final Creator<LDSleepRecord> CREATOR = new Creator<LDSleepRecord>() {
        @Override
        public LDSleepRecord createFromParcel(Parcel in) {
            LDSleepRecord record = new LDSleepRecord();
            record.generateFromLandiBytes(in.createByteArray());
            return record;
        }

        @Override
        public LDSleepRecord[] newArray(int size) {
            return new LDSleepRecord[size];
        }
    };
}
