package com.amazon.maft.metrics;

/**
 * Makes the app's Minerva metric events for the preload code.
 */
public interface PreloadMetricsFactory {
    PreloadMetrics newPreloadMetrics(String... args);
}
