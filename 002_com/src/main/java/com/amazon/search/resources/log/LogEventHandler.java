package com.amazon.search.resources.log;

/**
 * Carries a log event from the call that starts it to the call that finishes it.
 *
 * @param <T> the type of the event
 */
public interface LogEventHandler<T> {

    /**
     * @return the event, or null once it was taken; an event is given out only once
     */
    T popEvent();
}
