package com.landicorp.android.landibandb3sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of steps from the band: year-2000, month, day, then 5 bytes an hour: hour, walk steps
 * (2 bytes), run steps (2 bytes), big-endian.
 */
public class LDSportRecord implements Parcelable {
    private byte[] landiBytes;
    private int year;
    private int month;
    private int dayOfMonth;
    private List<LDSportRecordItem> sportRecordItems;

    public static class LDSportRecordItem {
        private int hour;
        private int walkSteps;
        private int runSteps;

        public int getHour() {
            return hour;
        }

        public int getWalkSteps() {
            return walkSteps;
        }

        public int getRunSteps() {
            return runSteps;
        }
    }

    public void generateFromLandiBytes(byte[] bytes) {
        year = 2000 + (bytes[0] & 0xFF);
        month = bytes[1];
        dayOfMonth = bytes[2];
        sportRecordItems = new ArrayList<LDSportRecordItem>();
        for (int i = 3; i + 5 <= bytes.length; i += 5) {
            LDSportRecordItem item = new LDSportRecordItem();
            item.hour = bytes[i];
            item.walkSteps = ((bytes[i + 1] & 0xFF) << 8) | (bytes[i + 2] & 0xFF);
            item.runSteps = ((bytes[i + 3] & 0xFF) << 8) | (bytes[i + 4] & 0xFF);
            sportRecordItems.add(item);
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

    public List<LDSportRecordItem> getSportRecordItems() {
        return sportRecordItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(landiBytes);
    }

    public static final Creator<LDSportRecord> CREATOR = new Creator<LDSportRecord>() {
        @Override
        public LDSportRecord createFromParcel(Parcel in) {
            LDSportRecord record = new LDSportRecord();
            record.generateFromLandiBytes(in.createByteArray());
            return record;
        }

        @Override
        public LDSportRecord[] newArray(int size) {
            return new LDSportRecord[size];
        }
    };
}
