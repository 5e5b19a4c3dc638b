package com.landicorp.android.landibandb3sdk.openmobileapi.service;

import java.io.IOException;

/**
 * Carries an error out of a call that reports failure without throwing.
 */
public class SmartcardError {
    private Exception error;

    public void set(Exception e) {
        error = e;
    }

    public boolean isSet() {
        return error != null;
    }

    public void throwException() throws IOException {
        if (error instanceof IOException) {
            throw (IOException) error;
        } else if (error instanceof RuntimeException) {
            throw (RuntimeException) error;
        } else if (error != null) {
            throw new IOException(error.getMessage());
        }
    }
}
