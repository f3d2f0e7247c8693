package com.amazon.internationalization.service.localization.metrics;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;

/**
 * Records the localization service's counters and timers, each tagged with the current marketplace.
 */
public class DCMMetricsRecorder {

    static final String PROGRAM_NAME = "Localization";

    /**
     * Supplies the marketplace at the time a metric is recorded.
     */
    public interface MarketplaceIdProvider {

        String getMarketplaceId();
    }

    private final MetricsFactory mMetricsFactory;
    private final MarketplaceIdProvider mMarketplaceIdProvider;
    private final String mMethodName;

    public DCMMetricsRecorder(final MetricsFactory metricsFactory, final MarketplaceIdProvider marketplaceIdProvider,
            final String methodName) {
        mMetricsFactory = metricsFactory;
        mMarketplaceIdProvider = marketplaceIdProvider;
        mMethodName = methodName;
    }

    /**
     * Records one count of the counter.
     */
    public void record(final String counterName) {
        final MetricEvent event = createEvent();
        event.addCounter(counterName, 1.0);
        mMetricsFactory.record(event);
    }

    /**
     * @return an event whose timer of this name runs until {@link #stopTimer}
     */
    public MetricEvent startTimer(final String timerName) {
        final MetricEvent event = createEvent();
        event.startTimer(timerName);
        return event;
    }

    /**
     * Stops the event's timer and records the event.
     */
    public void stopTimer(final MetricEvent event, final String timerName) {
        event.stopTimer(timerName);
        mMetricsFactory.record(event);
    }

    private MetricEvent createEvent() {
        final MetricEvent event = mMetricsFactory.createMetricEvent(PROGRAM_NAME, mMethodName);
        event.addString("MarketplaceID", mMarketplaceIdProvider.getMarketplaceId());
        return event;
    }
}
