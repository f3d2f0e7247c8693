package com.amazon.mls.nexus;

import com.amazon.mls.nexus.internal.NexusLoggerFactory;
import com.amazon.mls.sushi.SushiEvent;

/**
 * Base class for event logging in Nexus.
 * It has a single function log() which logs the event through the Nexus logger
 */
public abstract class NexusEvent extends SushiEvent {
    @Override
    protected void log() {
        // The logger is looked up on every call, so events go to the dummy logger while no
        // NexusLoggerConfig is registered.
        NexusLoggerFactory.getNexusLogger().log(this);
    }
}
