package com.solmeza.multi.inter;

/**
 * Receives the SDK's log lines while log output is on.
 */
public interface LogOutListener {
    void logOut(String log);
}
