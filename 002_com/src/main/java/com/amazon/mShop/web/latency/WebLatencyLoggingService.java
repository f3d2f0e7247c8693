package com.amazon.mShop.web.latency;

/**
 * Logs how long web experiences take to show their first paint, for the experiences that are
 * enabled for it.
 */
public interface WebLatencyLoggingService {
    void enableExperienceForLatencyLogging(String experienceName);

    void enableExperienceForLatencyLogging(String experienceName, String experienceId);

    boolean shouldLogForExperience(String experienceName);

    void logFirstPaintLatency(String experienceName, long startTime, long endTime, boolean isPrimeCustomer,
            boolean isExemptCustomer);
}
