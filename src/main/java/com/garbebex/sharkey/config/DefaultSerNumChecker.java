package com.garbebex.sharkey.config;

/**
 * A band's SN is not checked against the one it was bound with.
 */
public class DefaultSerNumChecker implements SerNumChecker {
    @Override
    public boolean isCheckEnabled() {
        return false;
    }
}
