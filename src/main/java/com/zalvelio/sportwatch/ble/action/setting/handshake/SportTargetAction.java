package com.zalvelio.sportwatch.ble.action.setting.handshake;

/**
 * Sets the GPS workout target: "STARGET", 'E'/'D', then the target (tenths) as a big-endian short, answered "STARGETOK".
 */
public final class SportTargetAction extends StringSettingAction {
    private SportTargetAction(byte[] request) {
        super(request, "STARGETOK");
    }

    public static SportTargetAction create(boolean open, short target) {
        return new SportTargetAction(request(flag("STARGET", open), target >> 8, target));
    }
}
