package com.zalvelio.sportwatch.ble.action.setting.handshake;

/**
 * Sets the workout type (0 or 1): "STYPE" and the type, answered "STYPEOK".
 */
public final class SportTypeAction extends StringSettingAction {
    private SportTypeAction(byte[] request) {
        super(request, "STYPEOK");
    }

    public static SportTypeAction create(int type) {
        return new SportTypeAction(request("STYPE", type));
    }
}
