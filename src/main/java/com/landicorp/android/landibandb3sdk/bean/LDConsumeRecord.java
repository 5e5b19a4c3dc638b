package com.landicorp.android.landibandb3sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One card payment kept on the band; 11 bytes a record: year-2000, month, day, hour, minute,
 * second, amount in cents (4 bytes, big-endian), trade type.
 */
public class LDConsumeRecord implements Parcelable {
    private static final int SIZE = 11;
    private byte[] landiBytes;

    public String getTime() {
        return String.format("%04d%02d%02d%02d%02d%02d", 2000 + (landiBytes[0] & 0xFF), landiBytes[1],
                landiBytes[2], landiBytes[3], landiBytes[4], landiBytes[5]);
    }

    public int getAmount() {
        return ((landiBytes[6] & 0xFF) << 24) | ((landiBytes[7] & 0xFF) << 16) | ((landiBytes[8] & 0xFF) << 8)
                | (landiBytes[9] & 0xFF);
    }

    public int getTradeType() {
        return landiBytes[10];
    }

    public static List<LDConsumeRecord> generateRecordsFromLandiBytes(byte[] bytes) {
        List<LDConsumeRecord> records = new ArrayList<LDConsumeRecord>();
        for (int i = 0; i + SIZE <= bytes.length; i += SIZE) {
            LDConsumeRecord record = new LDConsumeRecord();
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

    public static final Creator<LDConsumeRecord> CREATOR = new Creator<LDConsumeRecord>() {
        @Override
        public LDConsumeRecord createFromParcel(Parcel in) {
            return generateRecordsFromLandiBytes(in.createByteArray()).get(0);
        }

        @Override
        public LDConsumeRecord[] newArray(int size) {
            return new LDConsumeRecord[size];
        }
    };
}
