package com.garbebex.sharkey.ble.sharkey.command.codec;

/**
 * The frame key is not part of this tree, so none is provided and frames go out plain.
 */
public class CmdKeyProvider {
    public static byte[] getKey() {
        return new byte[0];
    }
}
