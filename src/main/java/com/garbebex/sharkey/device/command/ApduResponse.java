package com.garbebex.sharkey.device.command;

import com.garbebex.sharkey.command.SharkeyResp;

/**
 * The card's reply on the APDU channel; its body is the response APDU.
 */
public class ApduResponse extends SharkeyResp {
    public static final String SW_SUCCESS = "9000";

    @Override
    public void parseBody(byte[] data) {
    }

    @Override
    public byte getPairId() {
        return 8;
    }
}
