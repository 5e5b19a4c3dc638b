package com.garbebex.sharkey.ble.conn.device;

/**
 * What the SDK learnt of the connected band.
 */
public class DeviceInfo {
}
