package com.amazon.mShop.metrics.location.utils;

import com.amazon.mShop.metrics.location.api.LocationLogger;
import com.google.common.base.Optional;

public final class LocationLoggerProviderUtil {

    /**
     * Public helper that returns the LocationLogger implementation, if available, otherwise Absent.
     * The implementation is instantiated lazily on the first call.
     *
     * @return an optional wrapping the singleton instance of the LocationLogger
     */
    public static Optional<LocationLogger> getOptionalLocationLoggerInstance() {
        // Absent means the class is missing or its getInstance returned null. Instantiation errors
        // throw instead of returning Absent.
        return Optional.fromNullable(LocationLoggerProvider.getInstance().get());
    }

    /**
     * This is a static helper and has no instances.
     */
    private LocationLoggerProviderUtil() {
    }
}
