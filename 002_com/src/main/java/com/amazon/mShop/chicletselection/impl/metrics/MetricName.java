package com.amazon.mShop.chicletselection.impl.metrics;

/**
 * Different metrics emitted by chiclet
 */
enum MetricName {
    /**
     * Event logged when error is encountered
     */
    Error,
    /**
     * When chiclet impression is logged
     */
    Impression,
    /**
     * Event logged when the chiclet is selected
     */
    ChicletSelected
}
