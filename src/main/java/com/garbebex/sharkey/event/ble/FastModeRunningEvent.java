package com.garbebex.sharkey.event.ble;

/**
 * The device runs in fast mode.
 */
public class FastModeRunningEvent {
}
