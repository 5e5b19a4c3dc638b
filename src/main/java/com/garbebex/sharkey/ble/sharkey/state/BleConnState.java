package com.garbebex.sharkey.ble.sharkey.state;

import com.garbebex.sharkey.ble2.SharkeyBleComm;
import com.garbebex.sharkey.ble.sharkey.device.SharkeyDevice;

/**
 * One state of the link; SharkeyBleComm runs handle on its executor when it enters the state.
 */
public interface BleConnState {
    void handle(SharkeyBleComm comm, SharkeyDevice device) throws Exception;
}
