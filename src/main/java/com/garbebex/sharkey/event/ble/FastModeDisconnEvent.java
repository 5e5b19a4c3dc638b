package com.garbebex.sharkey.event.ble;

/**
 * The link dropped while the device was switching to fast mode.
 */
public class FastModeDisconnEvent {
}
