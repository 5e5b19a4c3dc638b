package com.garbebex.sharkey.command;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sequence ids run from 2 up to 0xe2 and then wrap back to 2. The starting value 1 means the first
 * id is 2.
 */
public class SeqGenerator {

    private static final int SEQ_WRAP = 0xe2;

    private static final int SEQ_RESET = 0x02;

    private static final int SEQ_START = 1;

    private static AtomicInteger seqCounter;

    static {
        seqCounter = new AtomicInteger(SEQ_START);
    }

    public static byte nextSeq() {
        // Checking and then incrementing happen in one compare-and-set step, so the counter
        // always wraps back at 0xe2.
        int current;
        int next;
        do {
            current = seqCounter.get();
            next = current == SEQ_WRAP ? SEQ_RESET : current + 1;
        } while (!seqCounter.compareAndSet(current, next));

        return (byte) next;
    }

    public static byte currentSeq() {
        return seqCounter.byteValue();
    }
}
