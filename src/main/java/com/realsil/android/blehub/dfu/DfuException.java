package com.realsil.android.blehub.dfu;

/**
 * An OTA failure: 0x100 | status the target refused a step, 0x200 the target did not answer,
 * 0x400 | status a GATT read or write failed, 0x800 | status the link failed (retried once),
 * 0x300 the image file could not be read.
 */
class DfuException extends Exception {
    private final int errorNumber;

    DfuException(String message, int errorNumber) {
        super(message + " (0x" + Integer.toHexString(errorNumber) + ")");
        this.errorNumber = errorNumber;
    }

    int getErrorNumber() {
        return errorNumber;
    }
}
