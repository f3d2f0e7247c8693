package com.amazon.mShop.metrics;

import android.content.Context;

/**
 * Implemented by classes that supply a context for location logging.
 */
public interface LocationLoggable {
    /**
     * Get the application context or another clearly long running context to use for location
     * logging
     */
    Context getLocationContext();
}
