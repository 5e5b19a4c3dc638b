package com.solmeza.multi.nativedatabase;

/**
 * Version of the protocol library, filled by Protocol.ProtocolGetVersion.
 */
public class ProtocolVersion {
    public int major;
    public int minor;
}
