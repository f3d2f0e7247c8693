package com.amazon.mShop.latency;

/**
 * This represents a logger that is used to log the latency of events that occur
 * during start up.
 */
public interface StartupLatencyLogger extends EventLogger<LatencyEvent> {

    /**
     * Logs a point in time.
     */
    void mark(String eventName);

    /**
     * Logs a point in time; a logging end mark tells that the start has ended.
     */
    void mark(String eventName, boolean loggingEnd);

    /**
     * Ends the latest open event started under the given name.
     */
    void end(String eventName);

    /**
     * Records that the start timed out before the app was ready for user interaction.
     */
    void setWasTimeout();
}
