package com.garbebex.sharkey.sdk.api.comm.bean;

import java.util.List;

public class PedoRes extends CmdRes {
    private List<PedoData> pedoInfos;

    public List<PedoData> getPedoInfos() {
        return pedoInfos;
    }

    public void setPedoInfos(List<PedoData> pedoInfos) {
        this.pedoInfos = pedoInfos;
    }
}
