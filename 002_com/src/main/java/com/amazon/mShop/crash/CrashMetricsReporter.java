package com.amazon.mShop.crash;

import android.content.Context;

import com.amazon.client.metrics.thirdparty.Channel;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.mShop.crm.CrashRecoveryMetricsMinervaReporter;
import com.amazon.mShop.metrics.dcm.DcmUtil;

/**
 * Logs number of occurrences for a given metric, through DCM and/or the
 * {@link CrashRecoveryMetricsMinervaReporter}, depending on the weblab treatment.
 */
public class CrashMetricsReporter {
    private Context context;
    private String marketplaceId;
    private String versionName;
    /**
     * Created with every instance, even when the treatment never sends anything to Minerva.
     */
    private CrashRecoveryMetricsMinervaReporter minervaReporter = new CrashRecoveryMetricsMinervaReporter();
    private String minervaWeblabTreatment;
    private MetricsFactory metricsFactory;

    /**
     * Not callable from outside, so instances always come from the four-argument constructor.
     */
    private CrashMetricsReporter() {
        // no-op
    }

    /**
     * CrashMetricsReporter constructor.
     * @param context Application context
     * @param marketplaceId Marketplace Id
     * @param versionName versionName
     * @param minervaWeblabTreatment weblab treatment
     * */
    public CrashMetricsReporter(final Context context,
                                final String marketplaceId,
                                final String versionName,
                                String minervaWeblabTreatment) {
        this.context = context;
        this.marketplaceId = marketplaceId;
        this.versionName = versionName;
        this.minervaWeblabTreatment = minervaWeblabTreatment;
    }

    /**
     * Records the given metric to DCM/Minerva based on weblab value.
     *
     * @param marketplaced program name of the DCM event
     * @param majorType source of the DCM event
     * @param minorType counter name
     * @param count Metric counts
     */
     public  void logMetric(final String marketplaced, final String majorType,
                           final String minorType, final int count) {

        // Treatment "T1" logs to both DCM and Minerva, "T2" to Minerva only, and any other value,
        // null included, to DCM only. The Minerva name joins the two types with a slash, so
        // "Startup" and "Crash" give "Startup/Crash".
        if ("T1".equals(minervaWeblabTreatment)) {
            logThroughDCM(marketplaced, majorType, minorType, count);
            minervaReporter.report(majorType + "/" + minorType, count);
        } else if ("T2".equals(minervaWeblabTreatment)){
            minervaReporter.report(majorType + "/" + minorType, count);
        } else {
            logThroughDCM(marketplaced, majorType, minorType, count);
        }
    }

    /**
     * Logs the metrics to DCM
     *
     * @param marketplaced program name of the DCM event
     * @param majorType source of the DCM event
     * @param minorType counter name
     * @param count counter value
     */
    private void logThroughDCM(final String marketplaced, final String majorType,
                               final String minorType, final int count) {
        MetricEvent dcmMetricEvent = getDCMMetricEvent(marketplaced, majorType);
        dcmMetricEvent.addCounter(minorType, count);
        getDCMMetricsFactory().record(dcmMetricEvent, Priority.HIGH, Channel.ANONYMOUS);
    }

    private MetricEvent getDCMMetricEvent(final String marketplaceId,
                                          final String eventType) {
        MetricEvent dcmMetricEvent = getDCMMetricsFactory().createMetricEvent(marketplaceId, eventType);
        // The event's program name comes from the argument, but this attribute always carries the
        // constructor's marketplaceId, so the two can differ.
        dcmMetricEvent.addString("MarketplaceID", this.marketplaceId);
        dcmMetricEvent.addString("AppVersion", this.versionName);

        return dcmMetricEvent;
    }

    private MetricsFactory getDCMMetricsFactory() {
        // The factory is looked up on the first DCM log and reused afterwards. Under "T2" it is
        // never looked up.
        if (metricsFactory == null) {
            metricsFactory = DcmUtil.getDcmMetricsFactory(context);
        }
        return metricsFactory;
    }
}
