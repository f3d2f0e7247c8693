package com.amazon.streaming.util;

/**
 * An abstraction of a logger.
 *
 */
public interface Log {
    /**
     * Takes a tag and a message; what happens to them is left to implementations.
     */
    void d(String tag, String msg);
}
