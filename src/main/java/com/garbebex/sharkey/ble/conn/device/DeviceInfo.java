package com.garbebex.sharkey.ble.conn.device;

/**
 * Details of a band; SharkeyConnImpl keeps one and reads nothing from it yet.
 */
public class DeviceInfo {
}
