// Stand-in for the availability metrics SDK's factory (README: Stand-ins): one manager per process.
package com.amazon.sdk.availability;

public final class MeasurementManagerFactory {
    private static final MeasurementManager MANAGER = new MeasurementManager();

    private MeasurementManagerFactory() {
    }

    public static MeasurementManager getMeasurementManager() {
        return MANAGER;
    }
}
