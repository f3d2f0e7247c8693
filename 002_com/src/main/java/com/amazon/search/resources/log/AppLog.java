package com.amazon.search.resources.log;

/**
 * Gives each class of search its message logger.
 */
public final class AppLog {

    private AppLog() {
    }

    public static MessageLogger getLog(Class<?> owner) {
        return new MessageLogger(owner.getSimpleName());
    }
}
