package com.amazon.mShop.appgrade.metrics;

/**
 * Names of the app upgrade counters and timers, recorded by their constant names.
 */
public enum MetricName {
    FETCH_CAMPAIGN_LATENCY,
    BACKGROUND_TIME,
    CAMPAIGN_CANCELLED,
    EXECUTE_CAMPAIGN_SUCCESS,
    EXECUTE_CAMPAIGN_SKIPPED,
    EXECUTE_RETURN_DEFAULT_CONTROLLER,
    COMMAND_STARTED,
    COMMAND_RUNNING,
    COMMAND_FINISHED,
    COMMAND_EXECUTION_FAILED,
    DISMISS,
    DISMISS_SOFTWALL,
    DISMISS_HARDWALL,
    DISPLAY_AFTER_GW_COMMAND_STARTED,
    DISPLAY_AFTER_GW_COMMAND_LATE,
    DISPLAY_AFTER_GW_COMMAND_TIMEOUT,
    DISPLAY_AFTER_GW_COMMAND_ABORTED,
    DISPLAY_AFTER_GW_COMMAND_INTERRUPTED;

    /**
     * @return the name followed by "-" and {@code id}, for example "COMMAND_STARTED-softwall"
     */
    public String stringWithId(final String id) {
        return name() + "-" + id;
    }
}
