package com.garbebex.sharkey.config;

public interface SerNumChecker {
    boolean isCheckEnabled();
}
