package com.garbebex.sharkey.ble.sharkey.state.impl;

import com.garbebex.sharkey.ble2.SharkeyBleComm;
import com.garbebex.sharkey.ble.sharkey.device.SharkeyDevice;

/**
 * The link dropped while Bluetooth is on. ReConnWatcher connects a paired band again.
 */
public class BtOnState extends DisconnState {
}
