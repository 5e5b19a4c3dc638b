package com.garbebex.sharkey.ble.sharkey.command.codec;

/**
 * Encrypts a whole command frame before it is sent; set on SharkeyBleComm by whoever holds the
 * key.
 */
public interface CmdEncoder {
    byte[] rawToSafe(byte[] raw);
}
