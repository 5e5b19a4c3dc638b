package com.garbebex.sharkey.device.command;

import com.garbebex.sharkey.command.SharkeyResp;

public class ForwardResp extends SharkeyResp {
    @Override
    public void parseBody(byte[] data) {
    }

    @Override
    public byte getPairId() {
        return 20;
    }

    public byte[] getRespData() {
        return data;
    }
}
