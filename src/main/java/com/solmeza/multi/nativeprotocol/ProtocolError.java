package com.solmeza.multi.nativeprotocol;

/**
 * Result codes of the native protocol calls and replies: 0 is success, anything else an error.
 */
public enum ProtocolError {
    SUCCESS(0),
    ERROR(-1);

    private final int code;

    ProtocolError(int code) {
        this.code = code;
    }

    public int toIndex() {
        return code;
    }

    public static ProtocolError valueOf(int code) {
        return code == SUCCESS.code ? SUCCESS : ERROR;
    }
}
