/*
 * Holds a five-byte sedentary reminder: byte 0 carries an enable bit and a do-not-disturb bit, and
 * bytes 1..4 hold big-endian start and end minutes. Invalid times read as 480 and 1260, and the
 * constructors write back a window whose start does not pass its end.
 */
package com.garmetor.wristband.bean.config;

import com.garmetor.wristband.util.BitUtils;

public class SedentaryConfig extends BaseConfig {

    private static final int MIN_TIME = 0;
    private static final int MAX_TIME = 24 * 60 - 1;

    private static final int DEFAULT_START = 8 * 60;
    private static final int DEFAULT_END = 21 * 60;

    /**
     * Bit masks within byte 0: bit 0 for the reminder, bit 1 for do-not-disturb.
     */
    private static final int ENABLE_FLAG = 1;
    private static final int DONT_DISTURB_FLAG = 1 << 1;

    /**
     * 5字节
     * ###-Enable：1bit（0）
     * ###-DND Enable：1bit（1）
     * ###-Start：2bytes（1-2）
     * ###-End：2bytes（3-4）
     */

    public SedentaryConfig() {
        normalize();
    }

    public SedentaryConfig(byte[] value) {
        super(value);
        normalize();
    }

    /**
     * make sure values is ok
     */
    private void normalize() {
        int s = getStart();
        int e = getEnd();

        if (s < MIN_TIME || s > MAX_TIME) {
            s = DEFAULT_START;
        }
        if (e < MIN_TIME || e > MAX_TIME) {
            e = DEFAULT_END;
        }
        // Clamping runs after the fallbacks: a stored start of 1439 with end 65535 reads end as
        // 1260, so start is lowered to 1260 too.
        if (s > e) {
            s = e;
        }

        setStart(s);
        setEnd(e);
    }


    public int getEnd() {
        int end = (values[3] & 0xff) << 8 | (values[4] & 0xff);
        if (end < MIN_TIME || end > MAX_TIME) {
            end = DEFAULT_END;
        }
        return end;
    }

    public int getStart() {
        int start = (values[1] & 0xff) << 8 | (values[2] & 0xff);
        if (start < MIN_TIME || start > MAX_TIME) {
            start = DEFAULT_START;
        }
        return start;
    }

    @Override
    protected void initDefault(byte[] origin) {
        // Both flag bits stay 0 here, so a config built from null or wrong-length input starts
        // with reminder and do-not-disturb off.
        setStart(DEFAULT_START);
        setEnd(DEFAULT_END);
    }

    public boolean isDontDisturbEnable() {
        return BitUtils.isFlagSet(values[0] & 0xff, DONT_DISTURB_FLAG);
    }

    public boolean isEnable() {
        return BitUtils.isFlagSet(values[0] & 0xff, ENABLE_FLAG);
    }

    @Override
    int limitLength() {
        return 5;
    }

    public void setDontDisturbEnable(boolean enable) {
        // Reads byte 0 unsigned and passes only DONT_DISTURB_FLAG to BitUtils, so the call targets
        // bit 1 alone; setEnable does the same with bit 0.
        int val = values[0] & 0xff;
        if (enable) {
            values[0] = (byte) BitUtils.addFlag(val, DONT_DISTURB_FLAG);
        } else {
            values[0] = (byte) BitUtils.removeFlag(val, DONT_DISTURB_FLAG);
        }
    }

    public void setEnable(boolean enable) {
        int val = values[0] & 0xff;
        if (enable) {
            values[0] = (byte) BitUtils.addFlag(val, ENABLE_FLAG);
        } else {
            values[0] = (byte) BitUtils.removeFlag(val, ENABLE_FLAG);
        }
    }

    public void setEnd(int end) {
        values[3] = (byte) (end >> 8 & 0xff);
        values[4] = (byte) (end & 0xff);
    }

    public void setStart(int start) {
        values[1] = (byte) (start >> 8 & 0xff);
        values[2] = (byte) (start & 0xff);
    }
}
