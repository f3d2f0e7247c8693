package com.amazon.mShop.mgf.metrics.exceptions;

/**
 * We can use this exception to know the problem is from initialization of MinervaMGFMetricEvent or one of its subclasses.
 */
public class MGFMetricEventNotFoundException extends Exception {
    /**
     * Wraps whatever made reflective creation fail. The cause is kept.
     */
    public MGFMetricEventNotFoundException(Throwable ex) {
        super(ex);
    }
}
