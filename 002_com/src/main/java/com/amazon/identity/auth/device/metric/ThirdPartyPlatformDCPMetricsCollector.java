/*
 * Sends counters and timers through the third-party client metrics library, mirroring the FireOS
 * collector. One concurrent metric event is created per instance and holds a support counter,
 * which is recorded at construction. Timers created here write into that same event. Counter calls
 * add to it, record it and clear it, so state is shared across all callers of the instance.
 */
package com.amazon.identity.auth.device.metric;

import android.content.Context;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.MetricEvent;

class ThirdPartyPlatformDCPMetricsCollector implements MetricsCollector {

    private final com.amazon.client.metrics.thirdparty.MetricsFactory mMetricsFactory;
    private final MetricEvent mMetricEvent;

    ThirdPartyPlatformDCPMetricsCollector(final Context context, final String namespace,
            final String actorName) {

        mMetricsFactory = AndroidMetricsFactoryImpl.getInstance(context);
        mMetricEvent = mMetricsFactory.createConcurrentMetricEvent(namespace, actorName);

        mMetricEvent.addCounter("LWAAPP_DCMThirdParty_SUPPORTED", 1D);
        mMetricsFactory.record(mMetricEvent);
        // The event is reused for every later call, so it must be emptied here or the support
        // counter would ride along with the next record.
        mMetricEvent.clear();
    }

    /** {@inheritDoc} */
    @Override
    public PlatformMetricsTimer createTimer(final MetricsCollector metricsCollector,
                                            final String metricAddress, final String input) {
        // For example, "Auth" and "signIn" produce the timer name "Auth_signIn".
        final String timerName = metricAddress + '_' + input;
        return new ThirdPartyPlatformDCPMetricsTimer(mMetricEvent, timerName);
    }

    @Override
    public void incrementCounterAndRecord(final String metricName, final String... counterNames) {
        mMetricEvent.addCounter(metricName, 1D);
        for (String counterString : counterNames) {
            // Metric "Token" with names "A" and "B" adds "Token", "Token:A" and "Token:B", one
            // each.
            mMetricEvent.addCounter(metricName + ':' + counterString, 1D);
        }

        mMetricsFactory.record(mMetricEvent);
        mMetricEvent.clear();
    }
}
