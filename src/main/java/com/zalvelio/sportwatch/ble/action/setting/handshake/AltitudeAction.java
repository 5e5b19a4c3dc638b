package com.zalvelio.sportwatch.ble.action.setting.handshake;

/**
 * Sets the altitude for the GPS workout: "SALT" and the altitude in metres as a big-endian short, answered "SALTOK".
 */
public final class AltitudeAction extends StringSettingAction {
    private AltitudeAction(byte[] request) {
        super(request, "SALTOK");
    }

    public static AltitudeAction create(int altitude) {
        return new AltitudeAction(request("SALT", altitude >> 8, altitude));
    }
}
