/*
 * A log-only metric event, made only through its nested builder, which hands over the builder's
 * event name, sub-event name, duration and client identifier.
 */
package com.amazon.identity.auth.device.metric.minerva.types;

import com.amazon.identity.auth.map.device.utils.MAPLog;

/**
 * The metric event used when no Minerva client is supported: recording it writes it to the log.
 */
public final class PlatformLoggingMetricEvent extends MinervaMetricEvent {
    private static final String TAG = "PlatformLoggingMetricEvent";

    /**
     * Private, so the nested builder is the only way to get one.
     */
    private PlatformLoggingMetricEvent(final String eventName, final String subEventName,
                                       final Double durationMs, final String clientIdentifier) {
        super(eventName, subEventName, durationMs, clientIdentifier);
    }

    @Override
    public void recordEvent() {
        MAPLog.i(TAG, "Recording metric " + this);
    }

    public static class PlatformLoggingMetricEventBuilder extends AbstractMetricBuilder {

        /**
         * Package-private, so only code in this package starts a builder.
         */
        PlatformLoggingMetricEventBuilder() {
        }

        @Override
        protected MinervaMetricEvent internalBuild() {
            // Reads the builder's fields at the moment of building.
            return new PlatformLoggingMetricEvent(mEventName, mSubEventName, mDurationMs, mClientIdentifier);
        }
    }
}
