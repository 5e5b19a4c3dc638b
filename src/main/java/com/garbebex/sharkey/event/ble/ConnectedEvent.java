package com.garbebex.sharkey.event.ble;

/**
 * The device is connected and its hand-shake is over.
 */
public class ConnectedEvent extends BleEvent {
}
