package com.garbebex.sharkey.event.ble;

/**
 * The link to the device is back.
 */
public class LinkEvent extends BleEvent {
}
