/*
 * Base type holding a MetricsHelper for subclasses that handle a weblab name that raised an
 * IllegalStateException.
 */
package com.amazon.mShop.core.features.weblab;

import com.amazon.mShop.core.features.wrappers.MetricsHelper;

/**
 * Instrumentation for invalid weblab usage.
 */
abstract class WeblabInstrumentation {

    final MetricsHelper metricsHelper;

    static final String TAG = WeblabInstrumentation.class.getSimpleName();

    WeblabInstrumentation(final MetricsHelper metricsHelper) {
        this.metricsHelper = metricsHelper;
    }

    abstract void handleInvalidWeblab(final String weblabName, final IllegalStateException e) throws IllegalStateException;
}
