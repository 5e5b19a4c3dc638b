package com.garbebex.sharkey.sdk.api.comm.bean;

import java.util.List;

public class ApduRes extends CmdRes {
    private List<String> apduResps;

    public List<String> getApduResps() {
        return apduResps;
    }

    public void setApduResps(List<String> apduResps) {
        this.apduResps = apduResps;
    }
}
