package com.amazon.mobile.mash.handlers;

/**
 * Lightweight task handler.
 */
public interface Handler<R, P> {
    /**
     * Runs the task for the given parameters and returns its result.
     */
    R handle(P params);
}
