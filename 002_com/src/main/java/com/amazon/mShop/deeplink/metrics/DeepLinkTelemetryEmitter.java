package com.amazon.mShop.deeplink.metrics;

/**
 * Sends the metrics of a finished {@link DeepLinkTelemetry} to one metrics system.
 */
public interface DeepLinkTelemetryEmitter {

    void emit(DeepLinkTelemetry telemetry);
}
