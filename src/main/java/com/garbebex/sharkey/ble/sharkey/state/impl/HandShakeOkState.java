package com.garbebex.sharkey.ble.sharkey.state.impl;

import com.garbebex.sharkey.event.ble.StatusEvent;

import de.greenrobot.event.EventBus;

import com.garbebex.sharkey.ble2.SharkeyBleComm;
import com.garbebex.sharkey.ble.sharkey.device.SharkeyDevice;

/**
 * Hand-shake done, waiting for the user to pair; a band left unpaired past the disconnect
 * timeout is given up by ReConnWatcher.
 */
public class HandShakeOkState extends TimedConnState {
    @Override
    public void handle(SharkeyBleComm comm, SharkeyDevice device) {
        EventBus.getDefault().post(new StatusEvent());
    }
}
