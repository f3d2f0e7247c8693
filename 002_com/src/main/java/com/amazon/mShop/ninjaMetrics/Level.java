package com.amazon.mShop.ninjaMetrics;

/**
 * How serious the event a metric records is.
 */
public enum Level {
    INFO,
    WARN,
    ERROR
}
