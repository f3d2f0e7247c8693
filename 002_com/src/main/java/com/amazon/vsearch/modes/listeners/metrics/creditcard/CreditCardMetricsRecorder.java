package com.amazon.vsearch.modes.listeners.metrics.creditcard;

/**
 * Counts what happens in a credit card scan session and sends the counts as one metric event.
 */
public interface CreditCardMetricsRecorder {
    String getA9VSServerUrl();

    String getMarketPlace();

    void recordMetric();

    void recordSession();

    void recordSessionClickStream();

    void recordHelp();

    void recordCancel();

    void recordCancelOnBackground();

    void recordSuccess(String successType);

    void recordSuccessClickStream(boolean isSuccess);

    void recordCpuArchitectureMetrics(String prefix);

    void recordTimeout();

    void recordTimeoutCancel();

    void recordRescan();

    void recordCameraError();

    void recordAlign();

    void recordPromising();
}
