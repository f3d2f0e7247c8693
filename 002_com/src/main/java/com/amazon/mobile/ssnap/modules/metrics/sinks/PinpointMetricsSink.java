/*
 * Sends app metrics to an analytics EventClient, turning each counter, timer or multi-metric call
 * into one AnalyticsEvent. The constructor builds the client from the configuration's Cognito
 * identity pool, region and app ID. Each record method creates an event and adds its values. It
 * then hands the event to a shared private helper, which copies the string attributes onto it, may
 * stamp a persisted per-namespace sequence number, and records it with the client. flush asks the
 * client to submit what has been recorded.
 */
package com.amazon.mobile.ssnap.modules.metrics.sinks;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.mobile.ssnap.modules.metrics.components.MetricsSink;
import com.amazon.mobile.ssnap.modules.metrics.configurations.PinpointMetricsSinkConfiguration;
import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsConfig;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.EventClient;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Metrics sink for Amazon Pinpoint.
 *
 */
public class PinpointMetricsSink extends MetricsSink {
    /**
     * Private preferences file that holds the persisted sequence counters, one long per namespace
     * key.
     */
    private static final String SHARED_PREFERENCES_FILENAME = "com.amazon.mobile.ssnap.modules.metrics.sink.pinpoint";
    /**
     * Metric name under which the sequence number is added to each event when a namespace is
     * configured.
     */
    private static final String METRIC_SEQUENCE_NUMBER = "ClientMetricSeqNumber";
    /**
     * Timers go out as a numeric metric named Time, while recordCounter sends its value as a
     * string attribute named Count.
     */
    private static final String TIMER_TYPE = "Time";
    private static final String COUNTER_TYPE = "Count";
    /**
     * Formats counter values with at most three decimals and no trailing zeros, e.g. 2.0 becomes
     * "2" and 1.23456 becomes "1.235".
     */
    private static final DecimalFormat COUNT_FORMATTER = new DecimalFormat("0.###");

    public static final String SINK_TYPE = "Pinpoint";

    private final EventClient mAnalyticsClient;
    private final SharedPreferences mPreferences;
    /**
     * When null, events carry no sequence number and the preferences are never read or written.
     */
    private final String mSeqNumberNamespace;

    /**
     * Creates a new metrics sink for Amazon Pinpoint.
     *
     * @param configuration The sink configuration
     * @param sinkID        The sink ID
     * @param appContext    The application context
     */
    public PinpointMetricsSink(final PinpointMetricsSinkConfiguration configuration, final String sinkID, final Context appContext) {
        super(configuration, SINK_TYPE, sinkID);
        // Credentials come from the configured identity pool in the given region, and the same
        // region and app ID select the analytics instance.
        final CognitoCredentialsProvider cognitoCredentialsProvider = new CognitoCredentialsProvider(
                configuration.getIdentityPoolId(),
                configuration.getAwsRegion()
        );
        // Allowing WAN delivery lets the client submit events over mobile data as well as Wi-Fi.
        final AnalyticsConfig analyticsConfig = new AnalyticsConfig().withAllowsWANDelivery(true);
        final MobileAnalyticsManager mobileAnalyticsManager = MobileAnalyticsManager.getOrCreateInstance(appContext, configuration.getAppId(), configuration.getAwsRegion(), cognitoCredentialsProvider, analyticsConfig);
        mAnalyticsClient = mobileAnalyticsManager.getEventClient();
        // Opened even when no namespace is set, though it is only used when one is.
        mPreferences = appContext.getSharedPreferences(SHARED_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        mSeqNumberNamespace = configuration.getClientMetricsSequenceNumberNamespace();
    }

    /* (non-Javadoc)
     * @see com.amazon.mobile.ssnap.modules.metrics.components.MetricsSink#recordCounter(java.lang.String, java.lang.Double, java.util.Map)
     */
    @Override
    public void recordCounter(final String metricName, final Double metricValue, final Map<String, String> attributes) {
        final AnalyticsEvent event = mAnalyticsClient.createEvent(metricName);
        // Copies the map so the caller's attributes stay unchanged; a caller attribute named Count
        // is overwritten by the formatted value, and a null map fails here.
        final Map<String, String> metricAttributes = new HashMap<String, String>(attributes);
        metricAttributes.put(COUNTER_TYPE, COUNT_FORMATTER.format(metricValue));
        recordAnalyticsEvent(event, metricAttributes);
    }

    /* (non-Javadoc)
     * @see com.amazon.mobile.ssnap.modules.metrics.components.MetricsSink#recordDurationMilliseconds(java.lang.String, java.lang.Double, java.util.Map)
     */
    @Override
    public void recordDurationMilliseconds(final String metricName, final Double durationMilliseconds, final Map<String, String> attributes) {
        // Unlike a counter, the duration is kept as a numeric metric rather than a formatted
        // string attribute.
        recordAnalyticsEvent(metricName, TIMER_TYPE, durationMilliseconds, attributes);
    }

    /* (non-Javadoc)
     * @see com.amazon.mobile.ssnap.modules.metrics.components.MetricsSink#recordEvent(java.lang.String, java.util.Map, java.util.Map, java.util.Map)
     */
    @Override
    public void recordEvent(final String eventName, final Map<String, Double> counters, final Map<String, Double> timers, final Map<String, String> attributes) {
        final AnalyticsEvent event = mAnalyticsClient.createEvent(eventName);

        // Counters and timers both become plain event metrics, so nothing in the event tells them
        // apart; either map may be empty but must not be null.
        for (final Map.Entry<String, Double> entry : counters.entrySet()) {
            event.addMetric(entry.getKey(), entry.getValue());
        }
        for (final Map.Entry<String, Double> entry : timers.entrySet()) {
            event.addMetric(entry.getKey(), entry.getValue());
        }
        recordAnalyticsEvent(event, attributes);
    }


    /* (non-Javadoc)
     * @see com.amazon.mobile.ssnap.modules.metrics.components.MetricsSink#flush()
     */
    @Override
    public void flush() {
        // Asks the client to send the events recorded so far.
        mAnalyticsClient.submitEvents();
    }

    /**
     * Single-metric path used for durations: one event holding one metric under the given type
     * name.
     */
    private void recordAnalyticsEvent(final String eventName, final String eventType, final Double eventValue, final Map<String, String> attributes) {
        final AnalyticsEvent event = mAnalyticsClient.createEvent(eventName);
        event.addMetric(eventType, eventValue);
        recordAnalyticsEvent(event, attributes);
    }

    /**
     * Shared last step for every record path: attributes first, then the optional sequence number,
     * then recording with the client.
     */
    private void recordAnalyticsEvent(final AnalyticsEvent event, final Map<String, String> attributes) {
        for (final Map.Entry<String, String> entry : attributes.entrySet()) {
            event.addAttribute(entry.getKey(), entry.getValue());
        }
        if (mSeqNumberNamespace != null) {
            // The long counter is widened to double, which stays exact up to 2^53.
            event.addMetric(METRIC_SEQUENCE_NUMBER, (double) getAndIncrementClientMetricCount());
        }
        mAnalyticsClient.recordEvent(event);
    }

    /**
     * Returns the stored count for the namespace and saves count plus one, so the first call gives
     * 0 and stores 1, and the next gives 1 and stores 2.
     */
    private long getAndIncrementClientMetricCount() {
        // Long.MAX_VALUE stands for "no value yet"; a stored MAX_VALUE is read the same way, so
        // the sequence would restart at 0.
        long nextCount = mPreferences.getLong(mSeqNumberNamespace, Long.MAX_VALUE);
        if (nextCount == Long.MAX_VALUE) {
            nextCount = 0L;
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the next call already sees the new value.
        mPreferences.edit().putLong(mSeqNumberNamespace, nextCount + 1L).apply();
        return nextCount;
    }
}
