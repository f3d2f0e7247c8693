package com.amazon.search.resources.log;

/**
 * Hands on one DCM metric event, once.
 *
 * @param <T> the type of the event
 */
public class DCMLogEventHandler<T> implements LogEventHandler<T> {
    private T event;

    public DCMLogEventHandler(T event) {
        this.event = event;
    }

    @Override
    public synchronized T popEvent() {
        final T popped = event;
        event = null;
        return popped;
    }
}
