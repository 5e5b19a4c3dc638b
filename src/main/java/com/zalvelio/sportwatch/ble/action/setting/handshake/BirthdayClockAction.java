package com.zalvelio.sportwatch.ble.action.setting.handshake;

/**
 * Sets the birthday reminder: "SBIRTH", 'E'/'D', then month, day, hour and minute of "MM:dd:HH:mm", answered "SBIRTHOK".
 */
public final class BirthdayClockAction extends StringSettingAction {
    private BirthdayClockAction(byte[] request) {
        super(request, "SBIRTHOK");
    }

    public static BirthdayClockAction create(boolean enabled, String time) {
        return new BirthdayClockAction(request(flag("SBIRTH", enabled), timeValues(time)));
    }
}
