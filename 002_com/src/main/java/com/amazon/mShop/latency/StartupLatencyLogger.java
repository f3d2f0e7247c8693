package com.amazon.mShop.latency;

/**
 * This represents a logger that is used to log the latency of events that occur
 * during start up.
 */
public interface StartupLatencyLogger extends EventLogger<LatencyEvent> {

}
