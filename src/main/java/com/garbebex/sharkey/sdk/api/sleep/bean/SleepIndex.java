package com.garbebex.sharkey.sdk.api.sleep.bean;

/**
 * The first and last sample of one sleep period.
 */
public class SleepIndex {
    public int startIndex;
    public int endIndex;
}
