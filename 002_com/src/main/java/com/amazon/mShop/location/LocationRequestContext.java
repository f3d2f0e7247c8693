/*
 * Values are set through chained setters, each returning the context, and read back through
 * getters. The interval has a setter but no getter in this interface.
 */
package com.amazon.mShop.location;

/**
 * Settings of a location request: priority, intervals, wait time and displacement.
 */
public interface LocationRequestContext {

    enum LocationRequestPriority {
        PRIORITY_HIGH_ACCURACY,
        PRIORITY_BALANCED_POWER_ACCURACY,
        PRIORITY_LOW_POWER,
        PRIORITY_NO_POWER
    }

    LocationRequestContext setPriority(LocationRequestPriority priority);

    LocationRequestPriority getPriority();

    LocationRequestContext setMaxWaitTime(long maxWaitTime);

    long getMaxWaitTime();

    LocationRequestContext setFastestInterval(long fastestInterval);

    long getFastestInterval();

    LocationRequestContext setSmallestDisplacement(float smallestDisplacement);

    float getSmallestDisplacement();

    LocationRequestContext setInterval(long interval);
}
