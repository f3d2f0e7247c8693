package com.amazon.retailsearch.android.api.log;

import android.content.Context;

import com.amazon.retailsearch.metrics.NullRetailSearchLogger;
import com.amazon.retailsearch.metrics.ProxyLogger;
import com.amazon.retailsearch.metrics.RetailSearchLoggingConfig;

/**
 * Provides instances of loggers ({@link RetailSearchLogger})
 * based on if logging is enabled or disabled ({@link RetailSearchLoggingConfig#isLoggingEnabled()})
 *
 */
public class RetailSearchLoggingProvider {
    private static RetailSearchLoggingProvider loggingProvider;
    private final RetailSearchLogger retailSearchLogger;

    /**
     * private constructor for singleton {@link RetailSearchLoggingProvider}
     * @param context used to read the logging config and to create the logger
     */
    private RetailSearchLoggingProvider(final Context context) {
        // The logger choice is fixed here; later config changes do not affect this instance.
        if (new RetailSearchLoggingConfig(context).isLoggingEnabled()) {
            retailSearchLogger = ProxyLogger.getInstance(context);
        } else {
            retailSearchLogger = new NullRetailSearchLogger();
        }
    }

    /**
     * Each call builds a new provider and replaces the previous one, so the logging config is read
     * again and a new logger choice is made on every init.
     */
    public static void init(final Context context) {
        loggingProvider = new RetailSearchLoggingProvider(context);
    }

    /**
     * Returns null until init has been called.
     */
    public static RetailSearchLoggingProvider getInstance() {
        return loggingProvider;
    }

    public final RetailSearchLogger getRetailSearchLogger() {
        return retailSearchLogger;
    }
}
