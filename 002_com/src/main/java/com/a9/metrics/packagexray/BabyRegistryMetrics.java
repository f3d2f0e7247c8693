package com.a9.metrics.packagexray;

/**
 * The timer metrics of the baby registry results of a package scan.
 */
public abstract class BabyRegistryMetrics {
    public abstract void logBabyRegistryTimeToReturnBack(double time);

    public abstract void logBabyRegistryTimeToSelectDetails(double time);
}
