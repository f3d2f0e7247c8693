/*
 * Counts which localized strings the app reads, per marketplace and locale, and sends the counts
 * as metric events while a recording window is open. enableMetrics opens the window, noting the
 * start time and current marketplace, and subscribes to SSNAP resource-access events. Android
 * lookups arrive through recordResourceUsageMetrics(resourceId). Each accepted lookup is counted
 * in the LOPRMetricAggregator, and groups that reach the aggregation capacity are recorded and
 * cleared at once. The window closes when the string limit, time limit or a marketplace change is
 * hit, or when disableMetric is called; disableMetric records and clears every remaining group.
 */
package com.amazon.shopkit.service.marketplaceresources.impl.metrics;

import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsFactory;
import com.amazon.mobile.ssnap.api.Dispatcher;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.shopkit.service.localization.Localization;
import com.google.common.base.Preconditions;

import java.util.List;
import java.util.Map;

/**
 * Recorder class is used for collecting grouped metrics.
 */
public class LOPRMetricsRecorder {
    private static final String TAG = LOPRMetricsRecorder.class.getSimpleName();

    private final Localization mLocalization;
    private final MetricsFactory mDcmMetricsFactory;
    private final String mApplicationVersionName;
    private final SsnapService mSsnapService;

    /**
     * Set only by enableMetrics and cleared only by disableMetric. shouldRecordMetrics checks it
     * before any limit.
     */
    private boolean shouldRecordLOPRMetrics = false;

    private long loprMaxDuration = 5400000; // 90 minutes default
    private int loprMaxStringAmount = 1000; // 1000 default

    /**
     * Start time of the current window, set by enableMetrics together with the marketplace id
     * below.
     */
    private long loprInitialTimestamp = 0;
    /**
     * Number of lookups accepted so far, compared against loprMaxStringAmount.
     */
    private int mLOPRMetricsAmount = 0;
    private String loprInitialMarketplace;

    private LOPRMetricAggregator mMetricAggregator;
    /**
     * Non-null only while subscribed to the SSNAP dispatcher, which keeps enableMetrics from
     * subscribing twice.
     */
    private Dispatcher.Listener listener = null;

    public LOPRMetricsRecorder(Localization localization, MetricsFactory metricsFactory, String fullApplicationVersionName, SsnapService ssnapService, LOPRMetricAggregator aggregator) {
        Preconditions.checkArgument(localization != null, "localization cannot be null!");
        Preconditions.checkArgument(metricsFactory != null, "metricFactory cannot be null!");
        Preconditions.checkArgument(fullApplicationVersionName != null, "fullApplicationVersionName cannot be null!");
        Preconditions.checkArgument(aggregator != null, "aggregator cannot be null!");

        mLocalization = localization;
        mDcmMetricsFactory = metricsFactory;
        mApplicationVersionName = getMajorAndMinorVersion(fullApplicationVersionName);
        mSsnapService = ssnapService;
        mMetricAggregator = aggregator;
    }

    /**
     * Get the major.minor from the application version.
     * @param fullApplicationVersionName The full application version: 21.0.2.46
     * @return The major and minor split from the full application version: 21.0
     */
    private String getMajorAndMinorVersion(String fullApplicationVersionName) {
        // Names without exactly four dot-separated parts are kept whole, so "21.0.2" stays
        // "21.0.2".
        String applicationVersionName = fullApplicationVersionName;
        if (fullApplicationVersionName != null) {
            String[] nameParts = fullApplicationVersionName.split("\\.");
            if (nameParts.length == 4) {
                applicationVersionName = nameParts[0] + "." + nameParts[1];
            }
        }
        return applicationVersionName;
    }

    /**
     * Duration is in minutes, amount is the string limit and aggregationCap is the group size. For
     * example, (30, 500, 20) gives a 1,800,000 ms window.
     */
    public void enableMetrics(final int duration, final int amount, final int aggregationCap) {
        setLoprMaxDuration(duration);
        setLoprMaxStringAmount(amount);
        setLoprAggregationCapacity(aggregationCap);
        enableMetrics();
    }

    /**
     * Enable the metric recording after the recorder attributes have been set. This allows for code
     * to handle enabling based on startup task and saves from having to duplicate defined value
     * checks.
     */
    public void enableMetrics() {
        // Each call restarts the time window and re-reads the marketplace. The window is therefore
        // tied to the marketplace that is current at enable time.
        loprInitialTimestamp = System.currentTimeMillis();
        loprInitialMarketplace = mLocalization.getCurrentMarketplace().getObfuscatedId();
        shouldRecordLOPRMetrics = true;

        if ( mSsnapService.isAvailable() && listener == null) {
            listener = new Dispatcher.Listener() {
                @Override
                public void onDispatchEvent(Dispatcher.Event event) {
                    // optString yields "" for a missing key, so events without a resourceId are
                    // skipped.
                    String resourceId = event.getData().optString("resourceId");
                    if (!resourceId.isEmpty()) {
                        recordResourceUsageMetrics(resourceId, "SSNAP");
                    }
                }
            };

            Dispatcher dispatcher = mSsnapService.getDispatcher();
            dispatcher.subscribeToEvent("com.amazon.LocalizedResources.AccessResourceEvent", listener);
        }
    }

    /**
     * Flushable groups are recorded before the groups still counting, and then both are cleared,
     * so no counts carry into a later window.
     */
    public void disableMetric() {
        shouldRecordLOPRMetrics = false;

        if (mSsnapService.isAvailable() && listener != null) {
            Dispatcher dispatcher = mSsnapService.getDispatcher();
            dispatcher.unsubscribeFromEvent("com.amazon.LocalizedResources.AccessResourceEvent", listener);
            listener = null;
        }

        record(mMetricAggregator.getFlushableCounters());
        record(mMetricAggregator.getCountingCounters());
        mMetricAggregator.clearAll();
    }

    public void setLoprMaxDuration(long loprMaxDuration) {
        // Converts minutes to milliseconds: 90 gives 60 * 90 * 1000 = 5,400,000.
        this.loprMaxDuration = 60 * loprMaxDuration * 1000;
    }

    public void setLoprMaxStringAmount(int loprMaxAmount) {
        this.loprMaxStringAmount = loprMaxAmount;
    }

    private void setLoprAggregationCapacity(int loprAggregationCapacity) {
        mMetricAggregator.setCapacity(loprAggregationCapacity);
    }

    /**
     * This is a helper method that will check if the current LOPR metrics should be recorded or not
     * based on the available params and parameters passed in.
     *
     * @param obfuscedId Marketplace ID of the current session.
     * @param metricsAmount Count of the metrics that were already recorded for this session.
     * @return Flag indicating if the metric should be recorded or rejected.
     */
    public boolean shouldRecordMetrics(String obfuscedId, int metricsAmount) {
        boolean shouldRecordLoprMetrics = false;

        if (shouldRecordLOPRMetrics) {
            // A lookup is accepted only while fewer strings than the maximum have been taken, the
            // elapsed time is under the window and the marketplace matches the one at enable time.
            // For example, with a limit of 1000, the lookup after 1000 accepted ones fails.
            shouldRecordLoprMetrics = metricsAmount < loprMaxStringAmount &&
                    loprMaxDuration > (System.currentTimeMillis() - loprInitialTimestamp) &&
                    loprInitialMarketplace != null && loprInitialMarketplace.equals(obfuscedId);

            // The first rejection disables recording and flushes the counts. Later calls return
            // false at once because the flag is then false.
            if (!shouldRecordLoprMetrics) {
                disableMetric();
            }
        }

        return shouldRecordLoprMetrics;
    }

    public void recordResourceUsageMetrics( String resourceId, String platform ) {
        String obfuscatedId = mLocalization.getCurrentMarketplace().getObfuscatedId();

        if (shouldRecordMetrics(obfuscatedId, mLOPRMetricsAmount)) {
            mLOPRMetricsAmount++;

            // With platform "Android" and version "21.0" the service is "MICP:LOPR:Android:21.0".
            // The method is the marketplace id, a colon and the locale, so each marketplace and
            // locale pair forms its own group.
            String loprServiceName = "MICP:LOPR:" + platform + ":" + mApplicationVersionName;
            String methodName = mLocalization.getCurrentMarketplace().getObfuscatedId();
            methodName += ":" + mLocalization.getCurrentApplicationLocale();

            String strId = getStringId(resourceId, platform);

            mMetricAggregator.countString(strId, loprServiceName, methodName);
            List<LOPRMetricStringCounter> flushableCounters = mMetricAggregator.getFlushableCounters();

            // Groups that reached capacity are sent right away rather than waiting for
            // disableMetric.
            if (flushableCounters.size() > 0) {
                record(flushableCounters);
                mMetricAggregator.clearFlushableCounter();
            }
        }
    }

    private String getStringId( String resourceId, String platform ){
        if ( "Android".equals(platform) ){
            int position = resourceId.indexOf("/");

            // Android ids lose the text up to the first slash, so "string/title" becomes "title".
            // "/title" and "string/" are kept as they are.
            if ( position > 0 && position+1 < resourceId.length() ){
                resourceId = resourceId.substring(position + 1);
            }
        }

        return resourceId;
    }

    /**
     * Entry point for Android resource lookups, which are tagged with the "Android" platform.
     */
    public void recordResourceUsageMetrics(String resourceId) {
        recordResourceUsageMetrics(resourceId, "Android");
    }

    private void record(List<LOPRMetricStringCounter> counters) {
        for (LOPRMetricStringCounter counter : counters) {
            record(counter);
        }
    }

    private void record(LOPRMetricStringCounter sCounter) {
        Map<String, Integer> counters = sCounter.getCounters();
        record(sCounter.getService(), sCounter.getMethod(), counters);
    }

    /**
     * Sends one event per group, with one counter per string holding how many times that string
     * was read.
     */
    private void record(String service, String method, Map<String, Integer> counters) {
        MetricEvent event = mDcmMetricsFactory.createMetricEvent(service, method);

        for (Map.Entry<String,Integer> entry : counters.entrySet()) {
            event.addCounter(entry.getKey(), entry.getValue());
        }

        mDcmMetricsFactory.record(event);
    }
}
