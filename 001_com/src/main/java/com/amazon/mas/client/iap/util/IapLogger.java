package com.amazon.mas.client.iap.util;

import com.amazon.logging.Logger;

/**
 * Utility class to handle initialization of the Logger.
 */
public class IapLogger {

    /**
     * Private constructor: only the static factory is meant to be used.
     */
    private IapLogger() {
    }

    /**
     * Gets new {@link Logger} instance using domain "IAP".
     *
     * @param loggedClass class that is logged
     * @return logger instance
     */
    public static Logger getLogger(final Class<?> loggedClass) {
        // All IAP loggers share the "IAP" domain and are told apart by class.
        return Logger.getLogger("IAP", loggedClass);
    }
}
