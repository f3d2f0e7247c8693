package com.amazon.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Helpers for the app's own threads.
 */
public final class Concurrency {

    private Concurrency() {
    }

    /**
     * @return a factory of threads named after the given name and their number, e.g. "Settings-1"
     */
    public static ThreadFactory namedThreadFactory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable runnable) {
                return new Thread(runnable, name + "-" + count.incrementAndGet());
            }
        };
    }
}
