package com.garbebex.sharkey.ble.sharkey.state.impl;

import com.garbebex.sharkey.ble2.SharkeyBleComm;
import com.garbebex.sharkey.ble.sharkey.device.SharkeyDevice;

/**
 * No device is bound.
 */
public class IdleState extends TimedConnState {
    @Override
    public void handle(SharkeyBleComm comm, SharkeyDevice device) {
    }
}
