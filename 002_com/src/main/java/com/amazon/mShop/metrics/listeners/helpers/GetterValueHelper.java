package com.amazon.mShop.metrics.listeners.helpers;

import android.util.Log;

/**
 * Reads a value for an event without letting a failure of the read reach the event.
 */
public final class GetterValueHelper {

    private GetterValueHelper() {}

    /**
     * A read of one value, which may fail.
     */
    public interface ValueSupplier<T> {
        T get() throws Exception;
    }

    /**
     * @param supplier Reads the value.
     * @param defaultValue The value to give when the read fails.
     * @param eventTag Event tag on getter, for the log.
     * @param valueName Name of the value, for the log.
     * @return the value read, or defaultValue when the read throws.
     */
    public static <T> T supplyValueSafely(final ValueSupplier<T> supplier, final T defaultValue,
            final String eventTag, final String valueName) {
        try {
            return supplier.get();
        } catch (final Exception e) {
            Log.w(eventTag, "Failed to get " + valueName, e);
            return defaultValue;
        }
    }
}
