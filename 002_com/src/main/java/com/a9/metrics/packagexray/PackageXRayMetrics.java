package com.a9.metrics.packagexray;

/**
 * The metrics of the package scan mode: its launch and the latencies of decoding and identifying
 * a shipping label.
 */
public abstract class PackageXRayMetrics {
    public abstract void logPackageXrayLaunched();

    public abstract void logPackageXrayLabelDecodedLatency(double time);

    public abstract void logPackageXrayLabelDecodedLatencySuccess(double time);

    public abstract void logPackageXrayLabelDecodedLatencySwitchAccount(double time);

    public abstract void logPackageXrayLabelDecodedLatencyFailure(double time);

    public abstract void logPackageXrayLabelIdentifiedLatency(double time);
}
