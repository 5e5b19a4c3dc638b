package com.garmetor.wristband.bean.config;

public class BloodPressureConfig extends BaseConfig {

    private static final int DEFAULT_SYSTOLIC = 120;
    private static final int DEFAULT_DIASTOLIC = 80;

    /**
     * 2字节：the user's usual blood pressure, which the band measures against
     * ###-Systolic：1byte（0）
     * ###-Diastolic：1byte（1）
     */

    public BloodPressureConfig() {
        super();
    }

    public BloodPressureConfig(byte[] value) {
        super(value);
    }

    @Override
    protected void initDefault(byte[] origin) {
        setSystolicPressure(DEFAULT_SYSTOLIC);
        setDiastolicPressure(DEFAULT_DIASTOLIC);
    }

    @Override
    int limitLength() {
        return 2;
    }

    public int getSystolicPressure() {
        return values[0] & 0xff;
    }

    public void setSystolicPressure(int systolicPressure) {
        values[0] = (byte) systolicPressure;
    }

    public int getDiastolicPressure() {
        return values[1] & 0xff;
    }

    public void setDiastolicPressure(int diastolicPressure) {
        values[1] = (byte) diastolicPressure;
    }
}
