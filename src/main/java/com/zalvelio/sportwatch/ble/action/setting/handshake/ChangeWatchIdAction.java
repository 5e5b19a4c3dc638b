package com.zalvelio.sportwatch.ble.action.setting.handshake;

/**
 * Gives the watch a new id: "CWID" and the id text, answered "CWIDOK".
 */
public final class ChangeWatchIdAction extends StringSettingAction {
    private ChangeWatchIdAction(byte[] request) {
        super(request, "CWIDOK");
    }

    public static ChangeWatchIdAction create(String code) {
        return new ChangeWatchIdAction(request("CWID" + code));
    }
}
