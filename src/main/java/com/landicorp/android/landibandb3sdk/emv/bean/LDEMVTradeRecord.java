package com.landicorp.android.landibandb3sdk.emv.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.landicorp.util.ByteUtils;

/**
 * One entry of the card's transaction log: date (9A, 3 bytes), time (9F21, 3 bytes), amount
 * (9F02, 6 bytes BCD), currency (5F2A, 2 bytes), trade type (9C, 1 byte) = 15 bytes.
 */
public class LDEMVTradeRecord implements Parcelable {
    public static final int SIZE = 15;
    private String hex;

    public LDEMVTradeRecord(byte[] logEntry) {
        hex = ByteUtils.byteArray2HexString(logEntry);
    }

    public String getDate() {
        return hex.substring(0, 6);
    }

    public String getTime() {
        return hex.substring(6, 12);
    }

    public long getAmount() {
        return Long.parseLong(hex.substring(12, 24));
    }

    public String getCurrencyCode() {
        return hex.substring(24, 28);
    }

    public String getTradeType() {
        return hex.substring(28, 30);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hex);
    }

    public static final Creator<LDEMVTradeRecord> CREATOR = new Creator<LDEMVTradeRecord>() {
        @Override
        public LDEMVTradeRecord createFromParcel(Parcel in) {
            return new LDEMVTradeRecord(ByteUtils.hexString2ByteArray(in.readString()));
        }

        @Override
        public LDEMVTradeRecord[] newArray(int size) {
            return new LDEMVTradeRecord[size];
        }
    };
}
