/*
 * Declares an empty interface for metric loggers, with no methods.
 */
package com.amazon.mobile.mash.metrics;

public interface MetricLogger {
}
