package com.amazon.vsearch.modes.listeners.metrics.giftcard;

/**
 * Counts what happens in a gift card scan session and sends the counts as one metric event.
 */
public interface GiftCardMetricsRecorder {
    String getA9VSServerUrl();

    String getMarketPlace();

    String getHTTPPostServerUrl();

    void reset();

    void sendMetric();

    void recordSession();

    void recordSessionClickStream();

    void recordPromising();

    void recordSuccess(String successType);

    void recordSuccessClickStream();

    void recordHighestLevel(String level);

    void recordExit();

    void recordHelp();

    void recordLowLight();

    void recordBlackScreen();

    void recordCameraError();

    void recordInitError();

    void recordRescanTimeoutPrompt();

    void recordRescanTimeoutTypeIn();
}
