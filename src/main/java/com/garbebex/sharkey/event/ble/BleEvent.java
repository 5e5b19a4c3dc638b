package com.garbebex.sharkey.event.ble;

/**
 * Base of the events that tell the link's state may have changed.
 */
public class BleEvent {
}
