/*
 * Passes each Nexus event unchanged to the SushiLogger given at construction, which does the
 * actual logging.
 */
package com.amazon.mls.nexus.internal;

import com.amazon.mls.nexus.NexusEvent;
import com.amazon.mls.sushi.SushiLogger;

/**
 * See {@link INexusLogger}
 */
class NexusLoggerImpl implements INexusLogger {

    private final SushiLogger sushiLogger;

    NexusLoggerImpl(SushiLogger sushiLogger) {
        this.sushiLogger = sushiLogger;
    }

    @Override
    public void log(NexusEvent nexusEvent) {
        sushiLogger.log(nexusEvent);
    }
}
