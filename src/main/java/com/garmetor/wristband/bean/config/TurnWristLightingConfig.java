/*
 * Holds a wrist-turn lighting window in nine bytes, of which only the enable byte and big-endian
 * start and end minutes in bytes 1..4 are read or written here. An out-of-range start reads as 0
 * and end as 1439, and normalize saves these with start no later than end.
 */
package com.garmetor.wristband.bean.config;

public class TurnWristLightingConfig extends BaseConfig {

    private static final int MIN_TIME = 0;
    private static final int MAX_TIME = 1440 - 1;

    private static final int DEFAULT_START = 0 * 60;
    private static final int DEFAULT_END = 24 * 60 - 1;

    /**
     * ## Enable：1byte（0）
     * ## Start：2bytes（1-2）
     * ## End：2bytes（3-4）
     */
    public TurnWristLightingConfig() {
        normalize();
    }

    public TurnWristLightingConfig(byte[] value) {
        super(value);
        normalize();
    }

    /**
     * make sure values is ok
     */
    private void normalize() {
        // The getters already replace out-of-range values, so only an inverted window remains to
        // fix: start 1000 and end 300 both become 300.
        int s = getStart();
        int e = getEnd();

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
        setStart(DEFAULT_START);
        setEnd(DEFAULT_END);
    }

    public boolean isEnable() {
        // Only exactly 1 reads as enabled; any other byte, such as 2 or -1, reads as off.
        return values[0] == 1;
    }

    @Override
    protected int limitLength() {
        return 9;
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
