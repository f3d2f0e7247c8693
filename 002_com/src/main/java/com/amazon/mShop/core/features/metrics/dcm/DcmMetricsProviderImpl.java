/*
 * Wraps the DCM metric events from MetricsDcmWrapper in DcmEvent objects. Values gather on the
 * wrapped event and are sent only when record or close runs. Sampling is decided once, at
 * creation, so a sampled-out event still collects values but drops them at record. logCounter and
 * logTimer are one-shot shortcuts that create, fill and record an unsampled event.
 */
package com.amazon.mShop.core.features.metrics.dcm;

import android.os.SystemClock;

import com.amazon.client.metrics.MetricEvent;
import com.amazon.core.services.metrics.dcm.DcmEvent;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.core.services.metrics.dcm.DcmTimer;
import com.amazon.mShop.metrics.MetricsDcmWrapper;

import java.util.Random;

/**
 * ShopKit's DCM metrics service. Each event is a metric event of the app's DCM program, with the
 * operation as its source, recorded through {@link MetricsDcmWrapper}.
 */
public class DcmMetricsProviderImpl implements DcmMetricsProvider {

    private static final Random RANDOM = new Random();

    @Override
    public DcmEvent createEvent(final String operation) {
        return new Event(MetricsDcmWrapper.getInstance().createMetricEvent(operation), true);
    }

    @Override
    public DcmEvent createSampledEvent(final String operation, final double rate) {
        // rate is a percentage: nextDouble()*100 lies in [0, 100), so a rate of 25 reports about
        // one event in four, 0 reports none, and 100 or more reports all.
        return new Event(MetricsDcmWrapper.getInstance().createMetricEvent(operation), RANDOM.nextDouble() * 100 < rate);
    }

    @Override
    public void logCounter(final String operation, final String name) {
        final DcmEvent event = createEvent(operation);
        event.addCount(name);
        event.record();
    }

    @Override
    public void logTimer(final String operation, final String name, final double duration) {
        final DcmEvent event = createEvent(operation);
        // duration is in milliseconds, because addDuration divides nanoseconds by a million. For
        // example, 1.5 becomes 1,500,000 here and is stored as a 1.5 timer.
        event.addDuration(name, duration * 1000000);
        event.record();
    }

    /**
     * One event: its values gather in the metric event until it is recorded. A sampled-out event
     * records nothing.
     */
    private static final class Event implements DcmEvent {
        private final MetricEvent mMetricEvent;
        private final boolean mReported;

        Event(final MetricEvent metricEvent, final boolean reported) {
            mMetricEvent = metricEvent;
            mReported = reported;
        }

        @Override
        public void addDuration(final String name, final double nanoSeconds) {
            mMetricEvent.addTimer(name, nanoSeconds / 1000000);
        }

        @Override
        public void addCount(final String name) {
            addCount(name, 1);
        }

        @Override
        public void addCount(final String name, final int count) {
            mMetricEvent.incrementCounter(name, count);
        }

        @Override
        public void addPivot(final String name, final String value) {
            mMetricEvent.addString(name, value);
        }

        @Override
        public DcmTimer createTimer() {
            final long start = SystemClock.elapsedRealtimeNanos();
            return new DcmTimer() {
                @Override
                public void record(final String name) {
                    // start is fixed when the timer is made, so each record call logs the time
                    // since creation, not since the previous record.
                    addDuration(name, SystemClock.elapsedRealtimeNanos() - start);
                }
            };
        }

        @Override
        public void record() {
            if (mReported) {
                MetricsDcmWrapper.getInstance().logMetricEvent(mMetricEvent);
            }
            // The event is cleared after every record, reported or not, so a second record sends
            // only the values added since.
            mMetricEvent.clear();
        }

        @Override
        public void close() {
            record();
        }
    }
}
