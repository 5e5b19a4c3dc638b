package com.garbebex.sharkey.ble.sharkey.state.impl;

import com.garbebex.sharkey.ble2.SharkeyBleComm;
import com.garbebex.sharkey.ble.sharkey.device.SharkeyDevice;

/**
 * Tears the link down and unbinds the band, back to IdleState.
 */
public class BtOffState extends TimedConnState {
    @Override
    public void handle(SharkeyBleComm comm, SharkeyDevice device) {
        StartConnState.keepTime.stop();
        device.setLinked(false);
        if (SharkeyBleComm.getDevice() != device) {
            return;
        }
        comm.getSubType();
        comm.encode();
        comm.resetToIdle();
    }
}
