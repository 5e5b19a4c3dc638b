package com.garbebex.sharkey.device.command;

import com.garbebex.sharkey.command.SharkeyResp;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Body: token (2 bytes, low first), start time (year 2 bytes high first, month, day, hour,
 * minute), then one activity sample per 5 minutes.
 */
public class SleepResult extends SharkeyResp {
    private short token;
    private Date startTime;
    private byte[] rawData;

    @Override
    public void parseBody(byte[] data) {
        if (data == null || data.length < 8) {
            return;
        }
        token = (short) ((data[0] & 0xff) | (data[1] & 0xff) << 8);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set((data[2] & 0xff) << 8 | (data[3] & 0xff), (data[4] & 0xff) - 1, data[5] & 0xff,
                data[6] & 0xff, data[7] & 0xff);
        startTime = calendar.getTime();
        rawData = ArrayUtils.subarray(data, 8, data.length);
    }

    @Override
    public byte getPairId() {
        return 29;
    }

    public short getToken() {
        return token;
    }

    public Date getStartTime() {
        return startTime;
    }

    public byte[] getRawData() {
        return rawData;
    }
}
