package com.zalvelio.sportwatch.ble.encslib;

/**
 * Numbers the notifications sent to the watch, which asks for their text by that number.
 */
final class UidGenerator {
    private static final UidGenerator instance = new UidGenerator();
    private int uid = 0;

    private UidGenerator() {
    }

    static UidGenerator getInstance() {
        return instance;
    }

    synchronized int nextUid() {
        return ++uid;
    }
}
