package com.amazon.mShop.metrics;

import android.util.Log;

import com.amazon.client.metrics.Channel;
import com.amazon.client.metrics.ClickStreamMetricsEvent;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.Priority;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.metrics.dcm.DcmUtil;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.shopkit.service.localization.Localization;

import java.util.Map;

/**
 * Creates and records metric events through the DCM metrics factory
 */
public class MetricsDcmWrapper {
    private static final String TAG = MetricsDcmWrapper.class.getSimpleName();
    private static final boolean DEBUG = DebugSettings.DEBUG_ENABLED;
    /**
     * Used for creating events, while recording fetches the factory from DcmUtil on each call. Its
     * events are the library's events too, so callers of either metrics package can take them.
     */
    private com.amazon.client.metrics.thirdparty.MetricsFactory mDcmMetricsFactory = null;

    private MetricsDcmWrapper() {
        mDcmMetricsFactory = DcmUtil.getDcmMetricsFactory(AndroidPlatform.getInstance().getApplicationContext());
    }

    private static class MetricsDcmWrapperHolder {
        private static final MetricsDcmWrapper INSTANCE = new MetricsDcmWrapper();
    }

    public static MetricsDcmWrapper getInstance() {
        return MetricsDcmWrapperHolder.INSTANCE;
    }

    /**
     * Creates a MetricEvent object associated with the mkt-named Program
     *
     * @param metricGroupName The "source" in MetricEvent, and this method refers to Program as
     * (MetricKeys.getInstance().getMetricServiceName()) with the SourceName as the metricGroupName
     * @return MetricEvent object associated with the mkt-named Program
     */
    public com.amazon.client.metrics.thirdparty.MetricEvent createMetricEvent(final String metricGroupName) {
        // The program name carries the app's version name.
        final String programName = MetricKeys.getInstance().getMetricServiceName();
        return mDcmMetricsFactory.createMetricEvent(programName, metricGroupName);
    }

    /**
     * Creates a MetricEvent whose Program is named for the app's flavor instead of its version, so
     * that the metrics of every version of the flavor aggregate under one Program
     *
     * @param metricGroupName The "source" in MetricEvent
     * @return MetricEvent object associated with the flavor-named Program
     */
    public com.amazon.client.metrics.thirdparty.MetricEvent createFlavorAggregatedMetricEvent(final String metricGroupName) {
        final String programName = MetricKeys.getInstance().getFlavorAggregatedMetricServiceName();
        return mDcmMetricsFactory.createMetricEvent(programName, metricGroupName);
    }

    /**
     * Creates a MetricEvent object associated with the mkt-named Program with a Marketplace-aware
     * 'source'
     *
     * @param metricGroupName The "source" in MetricEvent, and this method refers to Program as
     * (MetricKeys.getInstance().getMetricServiceName()) with the SourceName as the metricGroupName
     * @param flags Options for how the 'source' string will be created; bit 1 prepends the
     * marketplace id
     * @return MetricEvent object associated with the mkt-named Program
     */
    public com.amazon.client.metrics.thirdparty.MetricEvent createMetricEvent(final String metricGroupName, final int flags) {
        String groupName = metricGroupName;

        if (flags != 0) {
            final StringBuilder sb = new StringBuilder();

            // If bit 1 is set, prepend the marketplace id
            if ((flags & 1) == 1) {
                Localization localization = PhoneLibShopKitModule.getComponent().getLocalization();
                final Marketplace mkt = localization.getCurrentMarketplace();
                sb.append(mkt.getObfuscatedId()).append('/');
            }

            sb.append(metricGroupName);
            groupName = sb.toString();
        }

        return createMetricEvent(groupName);
    }

    public ClickStreamMetricsEvent createClickStreamMetricEvent(final String metricGroupName) {
        final String programName = MetricKeys.getInstance().getMetricServiceName();
        return DcmUtil.getDcmMetricsFactory().createClickStreamMetricEvent(programName, metricGroupName);
    }

    public com.amazon.client.metrics.thirdparty.MetricEvent createConcurrentMetricEvent(final String metricGroupName) {
        final String programName = MetricKeys.getInstance().getMetricServiceName();
        return mDcmMetricsFactory.createConcurrentMetricEvent(programName, metricGroupName);
    }

    public void logMetricEvent(final MetricEvent event) {
        // Defaults to normal priority on the anonymous channel.
        logMetricEvent(event, Priority.NORMAL, Channel.ANONYMOUS);
    }

    @Deprecated
    public void logMetricEvent(final MetricEvent event, final Priority priority) {
        // The reserved priorities select a channel instead and are recorded at normal priority.
        // Any other priority goes to the anonymous channel.
        if (Priority.RESERVED_FOR_LOCATION_SERVICE.equals(priority)) {
            logMetricEvent(event, Priority.NORMAL, Channel.LOCATION);
        } else if (Priority.RESERVED_FOR_NON_ANONYMOUS_METRICS.equals(priority)) {
            logMetricEvent(event, Priority.NORMAL, Channel.NON_ANONYMOUS);
        }
        else {
            logMetricEvent(event, priority, Channel.ANONYMOUS);
        }
    }

    public void logMetricEvent(final MetricEvent event, final Priority priority,
            final Channel channel) {
        // Only IllegalArgumentException from either step is caught and logged, and other
        // exceptions reach the caller.
        try {
            populateMetricEvent(event);
            DcmUtil.getDcmMetricsFactory().record(event, priority, channel);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, ex.getMessage());
        }
    }

    /**
     * Adds the MetricKeys class data at logging time, so orientation and metric group reflect the
     * moment of recording.
     */
    private void populateMetricEvent(final MetricEvent event) {
        if (DEBUG) {
            Log.d(TAG, "ProgramName: " + event.getProgram() + ", SourceName: " + event.getSource());
        }

        // Put the important static fields in the right place
        final Map<String, String> classData = MetricKeys.getInstance().getMetricClassData();

        for (final Map.Entry<String, String> entry : classData.entrySet()) {
            event.addString(entry.getKey(), entry.getValue());
        }
        if (DEBUG) {
            Log.d(TAG, "MetricEvent: " + event.toString());
        }
    }
}
