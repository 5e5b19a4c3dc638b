// Stand-in for the Bosma BLE parse SDK (no served package): stored temperatures, with the reply to write (hex).
package com.bosma.blesdk.business.bean;

import java.util.List;

public class TherHistoryBean {
    private final String parse;
    private final List<TempBean> tempList;

    public TherHistoryBean(String parse, List<TempBean> tempList) {
        this.parse = parse;
        this.tempList = tempList;
    }

    public String getParse() {
        return parse;
    }

    public List<TempBean> getTempList() {
        return tempList;
    }
}
