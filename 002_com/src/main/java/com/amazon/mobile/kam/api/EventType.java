package com.amazon.mobile.kam.api;

/**
 * The app start and crash events counted by the know-app metrics.
 */
public enum EventType {
    START("Start"),
    FIRST_START("FirstStart"),
    COOL_START("CoolStart"),
    UPGRADE_START("UpgradeStart"),
    CRASH("Crash"),
    FIRST_START_CRASH("FirstStartCrash"),
    COOL_START_CRASH("CoolStartCrash"),
    UPGRADE_START_CRASH("UpgradeStartCrash"),
    FOREGROUND_CRASH("ForegroundCrash"),
    ACTIVE_CRASH("ActiveCrash"),
    APP_STARTUP_CRASH("AppStartupCrash"),
    POST_APP_STARTUP_CRASH("PostAppStartupCrash");

    private final String mMetricName;

    EventType(String metricName) {
        mMetricName = metricName;
    }

    /**
     * @return the name its counters are posted under.
     */
    public String metricName() {
        return mMetricName;
    }
}
