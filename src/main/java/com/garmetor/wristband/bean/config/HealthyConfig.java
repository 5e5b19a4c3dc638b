/*
 * Holds a five-byte health window: an enable byte and big-endian start and end minutes of the day,
 * each within 0..1439. An invalid start reads as 0 and an invalid end as 1439, and normalize
 * stores a window whose start does not pass its end.
 */
package com.garmetor.wristband.bean.config;

public class HealthyConfig extends BaseConfig {

    private static final int MIN_TIME = 0;
    private static final int MAX_TIME = 24 * 60 - 1;

    private static final int DEFAULT_START = 0 * 60;
    private static final int DEFAULT_END = 24 * 60 - 1;

    /**
     * 5字节
     * ###-Enable：1byte（0）
     * ###-Start：2bytes（1-2）
     * ###-End：2bytes（3-4）
     */

    public HealthyConfig() {
        normalize();
    }

    public HealthyConfig(byte[] value) {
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
        // An inverted window collapses to its end, e.g. start 900 and end 600 both become 600.
        if (s > e) {
            s = e;
        }

        setStart(s);
        setEnd(e);
    }

    public int getEnd() {
        int end = (values[3] & 0xff) << 8 | (values[4] & 0xff);
        if (end < MIN_TIME || end > MAX_TIME) {
            end = MAX_TIME;
        }
        return end;
    }

    public int getStart() {
        int start = (values[1] & 0xff) << 8 | (values[2] & 0xff);
        if (start < MIN_TIME || start > MAX_TIME) {
            start = MIN_TIME;
        }
        return start;
    }

    @Override
    protected void initDefault(byte[] origin) {
        // The enable byte stays 0 here, so a config built from null or wrong-length input starts
        // disabled.
        setStart(DEFAULT_START);
        setEnd(DEFAULT_END);
    }

    public boolean isEnable() {
        // Only the exact value 1 counts as enabled; setEnable writes 1 or 0.
        return values[0] == 1;
    }

    @Override
    int limitLength() {
        return 5;
    }

    public void setEnable(boolean enable) {
        values[0] = (byte) (enable ? 1 : 0);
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
