package com.landicorp.android.landibandb3sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One band alarm: 4 bytes on the band: enabled (0/1), hour, minute, repeat (bit 0 Monday .. bit 6
 * Sunday).
 */
public class LDAlarmClockRecord implements Parcelable {
    private boolean enabled;
    private int hour;
    private int minute;
    private int repeat;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public byte[] toLandiBytes() {
        return new byte[]{(byte) (enabled ? 1 : 0), (byte) hour, (byte) minute, (byte) repeat};
    }

    public void generateFromLandiBytes(byte[] bytes) {
        enabled = bytes[0] != 0;
        hour = bytes[1];
        minute = bytes[2];
        repeat = bytes[3] & 0xFF;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(toLandiBytes());
    }

    public static final Creator<LDAlarmClockRecord> CREATOR = new Creator<LDAlarmClockRecord>() {
        @Override
        public LDAlarmClockRecord createFromParcel(Parcel in) {
            LDAlarmClockRecord record = new LDAlarmClockRecord();
            record.generateFromLandiBytes(in.createByteArray());
            return record;
        }

        @Override
        public LDAlarmClockRecord[] newArray(int size) {
            return new LDAlarmClockRecord[size];
        }
    };
}
