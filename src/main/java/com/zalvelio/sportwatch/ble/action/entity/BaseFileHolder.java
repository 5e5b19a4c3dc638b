package com.zalvelio.sportwatch.ble.action.entity;

import com.zalvelio.sportwatch.ble.util.BleLog2;
import com.zalvelio.sportwatch.ble.util.ByteUtils2;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * One file on the watch, known by its name code (date bytes, then the timezone).
 */
public abstract class BaseFileHolder {
    private byte[] fileNameCode;
    private String fileDate;
    private short timezone;

    public byte[] getFileNameCode() {
        return fileNameCode;
    }

    public void setFileNameCode(byte[] fileNameCode) {
        this.fileNameCode = fileNameCode;
    }

    /**
     * Keeps the date as the format writes it, e.g. "240305" for "yyMMdd".
     */
    public void setDate(SimpleDateFormat format, Date date) {
        this.fileDate = format.format(date);
    }

    public String getFileDate() {
        return fileDate;
    }

    public short getTimezone() {
        return timezone;
    }

    public void setTimezone(short timezone) {
        this.timezone = timezone;
    }

    public void diyplay() {
        BleLog2.debug(getClass().getSimpleName() + " date :" + fileDate + ",timezone :" + timezone
                + ",code :" + (fileNameCode == null ? null : ByteUtils2.toHexString(fileNameCode)));
    }

    /**
     * Two holders are the same file when their name codes are equal.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && Arrays.equals(fileNameCode, ((BaseFileHolder) o).fileNameCode);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(fileNameCode);
    }
}
