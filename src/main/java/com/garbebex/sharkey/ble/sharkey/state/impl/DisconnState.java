package com.garbebex.sharkey.ble.sharkey.state.impl;

import com.garbebex.sharkey.ble2.SharkeyBleComm;
import com.garbebex.sharkey.ble.sharkey.device.SharkeyDevice;

/**
 * The link dropped with Bluetooth off. ReConnWatcher connects a paired band again.
 */
public class DisconnState extends TimedConnState {
    @Override
    public void handle(SharkeyBleComm comm, SharkeyDevice device) {
        StartConnState.keepTime.stop();
        device.setLinked(false);
        comm.encode();
    }
}
