package com.garbebex.sharkey.event.ble;

/**
 * The device's connection status may have changed.
 */
public class StatusEvent extends BleEvent {
}
