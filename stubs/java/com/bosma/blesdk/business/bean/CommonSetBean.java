// Stand-in for the Bosma BLE parse SDK (no served package): the answer to a setting.
package com.bosma.blesdk.business.bean;

public class CommonSetBean {
    private final boolean ok;

    public CommonSetBean(boolean ok) {
        this.ok = ok;
    }

    public boolean isOk() {
        return ok;
    }
}
