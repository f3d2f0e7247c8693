package com.amazon.mls.nexus.internal;

import com.amazon.mls.nexus.NexusEvent;

/**
 * Interface of the logging module in Nexus
 */
public interface INexusLogger {
    /**
     * Logs the event
     *
     * @param nexusEvent the event to be logged
     */
    void log(NexusEvent nexusEvent);
}
