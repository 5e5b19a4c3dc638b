// Stand-in for the Bosma BLE parse SDK (no served package): one temperature with its time.
package com.bosma.blesdk.business.bean;

public class TempBean {
    private final float temp;
    private final String time;

    public TempBean(float temp, String time) {
        this.temp = temp;
        this.time = time;
    }

    public float getTemp() {
        return temp;
    }

    public String getTime() {
        return time;
    }
}
