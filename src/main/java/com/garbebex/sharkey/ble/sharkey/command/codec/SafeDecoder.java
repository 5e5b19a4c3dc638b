package com.garbebex.sharkey.ble.sharkey.command.codec;

/**
 * Decrypts a whole response frame; the counterpart of CmdEncoder.
 */
public interface SafeDecoder {
    byte[] safeToRaw(byte[] safe);
}
