package com.landicorp.android.landibandb3sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One heart-rate sample kept on the band; 6 bytes a record: year-2000, month, day, hour, minute,
 * beats per minute.
 */
public class LDHeartRateRecord implements Parcelable {
    private static final int SIZE = 6;
    private byte[] landiBytes;

    public String getTime() {
        return String.format("%04d%02d%02d%02d%02d", 2000 + (landiBytes[0] & 0xFF), landiBytes[1], landiBytes[2],
                landiBytes[3], landiBytes[4]);
    }

    public int getHeartRate() {
        return landiBytes[5] & 0xFF;
    }

    public static ArrayList<LDHeartRateRecord> generateRecordsFromLandiBytes(byte[] bytes) {
        ArrayList<LDHeartRateRecord> records = new ArrayList<LDHeartRateRecord>();
        for (int i = 0; i + SIZE <= bytes.length; i += SIZE) {
            LDHeartRateRecord record = new LDHeartRateRecord();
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

    public static final Creator<LDHeartRateRecord> CREATOR = new Creator<LDHeartRateRecord>() {
        @Override
        public LDHeartRateRecord createFromParcel(Parcel in) {
            return generateRecordsFromLandiBytes(in.createByteArray()).get(0);
        }

        @Override
        public LDHeartRateRecord[] newArray(int size) {
            return new LDHeartRateRecord[size];
        }
    };
}
