package com.amazon.mls.nexus.internal;

import com.amazon.mls.core.metrics.InternalMetrics;
import com.amazon.mls.nexus.NexusEvent;

/**
 * Used when no NexusLoggerConfig is registered; only counts the dropped events.
 */
class DummyNexusLogger implements INexusLogger {

    @Override
    public void log(NexusEvent nexusEvent) {
        // The event is dropped, and each call adds one to the counter.
        InternalMetrics.logCounter("nexus_log_dummy_e", 1L);
    }

}
