package com.a9.metrics.packagexray;

/**
 * The timer metrics of the wedding registry results of a package scan.
 */
public abstract class WeddingRegistryMetrics {
    public abstract void logWeddingRegistryTimeToReturnBack(double time);

    public abstract void logWeddingRegistryTimeToSelectDetails(double time);
}
