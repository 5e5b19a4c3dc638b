package com.zalvelio.sportwatch.ble.action.setting.handshake;

/**
 * Sets the daily alarm: "SCLOCK", 'E'/'D', then hour and minute of "HH:mm", answered "SCLOCKOK".
 */
public final class DayClockAction extends StringSettingAction {
    private DayClockAction(byte[] request) {
        super(request, "SCLOCKOK");
    }

    public static DayClockAction create(boolean enabled, String time) {
        return new DayClockAction(request(flag("SCLOCK", enabled), timeValues(time)));
    }
}
