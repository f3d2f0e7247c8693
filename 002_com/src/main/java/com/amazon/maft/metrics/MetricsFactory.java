package com.amazon.maft.metrics;

/**
 * Makes the app's PMET metric events for the preload code.
 */
public interface MetricsFactory {
    PmetMetrics newPmetMetrics(String name);
}
