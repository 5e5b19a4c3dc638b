package com.zalvelio.sportwatch.ble.action.setting.handshake;

/**
 * Switches a watch function on or off: the command then 'E' or 'D' (for instance "APE", answered "APOK").
 */
public final class BooleanStringAction extends StringSettingAction {
    private BooleanStringAction(byte[] request, String okReply) {
        super(request, okReply);
    }

    public static BooleanStringAction create(boolean open, String command, String okReply) {
        return new BooleanStringAction(request(flag(command, open)), okReply);
    }
}
