package com.landicorp.command;

/**
 * Receives the error of a failed "LB" command frame.
 */
public interface ErrorReporter {
    void onError(int code, String message);
}
