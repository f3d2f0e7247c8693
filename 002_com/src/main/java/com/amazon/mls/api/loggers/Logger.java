/*
 * LoggingApi returns an implementation that checks, completes and writes each event.
 */
package com.amazon.mls.api.loggers;

import com.amazon.mls.api.events.Event;

/**
 * Logs events.
 */
public interface Logger {

    void log(Event event);
}
