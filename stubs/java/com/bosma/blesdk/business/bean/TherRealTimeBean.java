// Stand-in for the Bosma BLE parse SDK (no served package): a live temperature, with the reply to write (hex).
package com.bosma.blesdk.business.bean;

public class TherRealTimeBean {
    private final String parse;
    private final TempBean tempObj;

    public TherRealTimeBean(String parse, TempBean tempObj) {
        this.parse = parse;
        this.tempObj = tempObj;
    }

    public String getParse() {
        return parse;
    }

    public TempBean getTempObj() {
        return tempObj;
    }
}
