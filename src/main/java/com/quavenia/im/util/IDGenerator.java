package com.quavenia.im.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Ids for messages and packets, unique within the process: a random prefix and a counter.
 */
public class IDGenerator {
    private static final String PREFIX = Long.toString(System.currentTimeMillis(), 36) + "-";
    private static final AtomicLong COUNTER = new AtomicLong();

    public static String nextId() {
        return PREFIX + COUNTER.incrementAndGet();
    }
}
