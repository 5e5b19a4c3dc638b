// Stand-in for the Bosma BLE parse SDK (no served package): the thermometer's connect request, with the reply to write (hex).
package com.bosma.blesdk.business.bean;

public class TherConnectBean {
    private final String parse;

    public TherConnectBean(String parse) {
        this.parse = parse;
    }

    public String getParse() {
        return parse;
    }

    @Override
    public String toString() {
        return "TherConnectBean{parse=" + parse + "}";
    }
}
