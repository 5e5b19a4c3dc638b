/*
 * Holds a drink-water reminder in nine bytes: an enable byte, then big-endian 16-bit interval,
 * start and end minutes. Getters replace out-of-range values with defaults, and both constructors
 * write those results back through normalize.
 */
package com.garmetor.wristband.bean.config;

public class DrinkWaterConfig extends BaseConfig {

    private static final int MIN_START = 60 * 4;
    private static final int MIN_END = 60 * 12;
    private static final int MAX_START = 60 * 12;
    private static final int MAX_END = 60 * 24 - 1;

    private static final int DEFAULT_START = 8 * 60;
    private static final int DEFAULT_END = 21 * 60;

    /**
     * ###-Enable 1byte(0)
     * ###-Interval 2bytes(1-2)  单位：分钟
     * ###-Start 2bytes(3-4)  单位：每天的分钟数
     * ###-End 2bytes(5-6)  单位：每天的分钟数
     */

    public DrinkWaterConfig() {
        normalize();
    }

    public DrinkWaterConfig(byte[] value) {
        super(value);
        normalize();
    }

    /**
     * make sure values is ok
     */
    private void normalize() {
        // Writes back each getter's fallback or rounded value, so after construction start lies in
        // 240..720 and end in 720..1439, which keeps start no later than end.
        setInterval(getInterval());
        setStart(getStart());
        setEnd(getEnd());
    }

    public int getEnd() {
        int end = (values[5] & 0xff) << 8 | (values[6] & 0xff);
        if (end < MIN_END || end > MAX_END) {
            end = DEFAULT_END;
        }
        return end;
    }

    public int getInterval() {
        int interval = (values[1] & 0xff) << 8 | (values[2] & 0xff);
        // An interval outside 30..180 becomes 30, then it is rounded down to a multiple of 30,
        // e.g. 95 becomes 90.
        if (interval < 30 || interval > 180) {
            interval = 30;
        }
        interval = interval / 30 * 30;
        return interval;
    }

    public int getStart() {
        int start = (values[3] & 0xff) << 8 | (values[4] & 0xff);
        if (start < MIN_START || start > MAX_START) {
            start = DEFAULT_START;
        }
        return start;
    }

    @Override
    protected void initDefault(byte[] origin) {
        if (origin != null && origin.length >= 1) {
            // From wrong-length input only the enable flag is kept, and only when its first byte
            // is exactly 1; the other fields fall back to 30, 480 and 1260 minutes.
            setEnable(origin[0] == 1 ? true : false);
        }
        setInterval(30);
        setStart(DEFAULT_START);
        setEnd(DEFAULT_END);
    }

    public boolean isEnable() {
        return values[0] > 0;
    }

    @Override
    int limitLength() {
        return 9;
    }

    public void setEnable(boolean enable) {
        values[0] = (byte) (enable ? 1 : 0);
    }

    public void setEnd(int end) {
        values[5] = (byte) (end >> 8 & 0xff);
        values[6] = (byte) (end & 0xff);
    }

    public void setInterval(int interval) {
        values[1] = (byte) (interval >> 8 & 0xff);
        values[2] = (byte) (interval & 0xff);
    }

    public void setStart(int start) {
        values[3] = (byte) (start >> 8 & 0xff);
        values[4] = (byte) (start & 0xff);
    }
}
