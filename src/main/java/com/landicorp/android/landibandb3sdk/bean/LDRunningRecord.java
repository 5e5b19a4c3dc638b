package com.landicorp.android.landibandb3sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One run kept on the band; 11 bytes a record: year-2000, month, day, hour, minute, duration in
 * seconds, steps and distance in metres (2 bytes each, big-endian).
 */
public class LDRunningRecord implements Parcelable {
    private static final int SIZE = 11;
    private byte[] landiBytes;

    public String getStartTime() {
        return String.format("%04d%02d%02d%02d%02d", 2000 + (landiBytes[0] & 0xFF), landiBytes[1], landiBytes[2],
                landiBytes[3], landiBytes[4]);
    }

    public int getDuration() {
        return word(5);
    }

    public int getSteps() {
        return word(7);
    }

    public int getDistance() {
        return word(9);
    }

    private int word(int i) {
        return ((landiBytes[i] & 0xFF) << 8) | (landiBytes[i + 1] & 0xFF);
    }

    public static ArrayList<LDRunningRecord> parseRecordList(byte[] bytes) {
        ArrayList<LDRunningRecord> records = new ArrayList<LDRunningRecord>();
        for (int i = 0; i + SIZE <= bytes.length; i += SIZE) {
            LDRunningRecord record = new LDRunningRecord();
            record.landiBytes = new byte[SIZE];
            System.arraycopy(bytes, i, record.landiBytes, 0, SIZE);
            records.add(record);
        }
        return records;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(landiBytes);
    }

    public static final Creator<LDRunningRecord> CREATOR = new Creator<LDRunningRecord>() {
        @Override
        public LDRunningRecord createFromParcel(Parcel in) {
            return parseRecordList(in.createByteArray()).get(0);
        }

        @Override
        public LDRunningRecord[] newArray(int size) {
            return new LDRunningRecord[size];
        }
    };
}
