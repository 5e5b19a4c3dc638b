package com.landicorp.android.landibandb3sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A card application whose balance the band refreshes; on the band: AID length, AID.
 */
public class LDAIDEntry implements Parcelable {
    private byte[] aid;

    public byte[] getAID() {
        return aid;
    }

    public void setAID(byte[] aid) {
        this.aid = aid;
    }

    public byte[] toLandiBytes() {
        byte[] out = new byte[aid.length + 1];
        out[0] = (byte) aid.length;
        System.arraycopy(aid, 0, out, 1, aid.length);
        return out;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(aid);
    }

    public static final Creator<LDAIDEntry> CREATOR = new Creator<LDAIDEntry>() {
        @Override
        public LDAIDEntry createFromParcel(Parcel in) {
            LDAIDEntry entry = new LDAIDEntry();
            entry.aid = in.createByteArray();
            return entry;
        }

        @Override
        public LDAIDEntry[] newArray(int size) {
            return new LDAIDEntry[size];
        }
    };
}
