package com.amazon.mas.client.iap.metric;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.assertion.Assert;
import com.amazon.mas.util.StringUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.inject.Inject;

/**
 * Base class which allows you to log metrics for your metricType.
 *
 * The abstract method shouldEmitOptionalMetric must be implemented so we can determine if we should emit optional metrics or not.
 *
 * A request ID and an app ASIN are required for all metrics emitted by this class. If you do not have an ASIN you can use
 * a bogus string that can easily be identified, ie "NO_ASIN".
 */
public abstract class IapMetricLogger {

    @Inject
    IapMetricTracker metricTracker;

    @Inject
    IapMetricRecorder metricRecorder;

    private final String requestId;
    private final String appAsin;
    private final String appVersion;
    private final String sdkVersion;

    /**
     * @param requestId A unique identifier
     * @param appAsin The app's ASIN
     * @param appVersion The app's version
     */
    public IapMetricLogger(String requestId, String appAsin, String appVersion, String sdkVersion) {
        // sdkVersion is not checked here, so it may be blank or null. The checks run before
        // injection, so a bad argument fails before any dependency is looked up.
        Assert.isTrue("requestId", !StringUtils.isBlank(requestId));
        Assert.isTrue("appAsin", !StringUtils.isBlank(appAsin));
        Assert.isTrue("appVersion", !StringUtils.isBlank(appVersion));

        // Fills metricTracker and metricRecorder. logMetric uses both, so they must be set before
        // the constructor returns.
        DaggerAndroid.inject(this);

        this.requestId = requestId;
        this.appAsin = appAsin;
        this.appVersion = appVersion;
        this.sdkVersion = sdkVersion;
    }

    /**
     * Log a metric
     *
     * @param type The IapMetric to log
     */
    public void logMetric(final IapMetricType type) {
        // The cast picks the two-argument overload. No extended data is attached.
        logMetric(type, (IapMetricExtendedData)null);
    }

    /**
     *
     * Log a metric together with an exception
     *
     * @param type The IapMetric to log
     * @param e the exception to log
     */
    public void logMetricWithException(final IapMetricType type, final Exception e) {
        IapMetricExtendedData iapMetricExtendedData = null;
        // A null exception still logs the metric, just without error fields.
        if(e != null){
            //for metricType with exceptions, we'll have to create a body for the error. We'll use a StringWriter for this.
            final StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));


            iapMetricExtendedData = new IapMetricExtendedData();
            // The text is the message, a space, then the full stack trace. The trace repeats the
            // message, e.g. "timeout java.io.IOException: timeout\n\tat ...". A null message gives
            // a leading "null ".
            iapMetricExtendedData.setErrorMessage(e.getMessage() + ' ' + errors.toString());
            iapMetricExtendedData.setErrorType(e.getClass().getSimpleName());
        }
        logMetric(type, iapMetricExtendedData);
    }

    /**
     * Log a metric
     *
     * @param type The IapMetric to log
     * @param iapMetricExtendedData The data to be appended to the metric.
     */
    public void logMetric(final IapMetricType type, final IapMetricExtendedData iapMetricExtendedData) {

        IapMetricBuilder builder = null;
        // A null type or timing throws here.
        final IapMetricType.IapMetricTiming timing = type.getMetricTiming();

        // START replaces any builder already tracked for this request and type. Only START and
        // SINGLE_EVENT set app fields. INTERMEDIATE and STOP reuse the START builder and inherit
        // them.
        if (timing.equals(IapMetricType.IapMetricTiming.START)) {
            builder = metricTracker.createMetric(requestId, type);
            populateMetricBuilder(builder);
        } else if (timing.equals(IapMetricType.IapMetricTiming.INTERMEDIATE)) {
            // Returns null if no START was logged for this request and type, so nothing is
            // recorded.
            builder = metricTracker.getMetric(requestId, type);
        } else if (timing.equals(IapMetricType.IapMetricTiming.STOP)) {
            // Taken out of the tracker, so a later INTERMEDIATE or STOP records nothing until a
            // new START.
            builder = metricTracker.removeMetric(requestId, type);
        } else if (timing.equals(IapMetricType.IapMetricTiming.SINGLE_EVENT)) {
            builder = new IapMetricBuilder().setRequestId(requestId);
            populateMetricBuilder(builder);
        }

        // Metrics with no tracked builder are dropped without error.
        if (builder != null) {
            if (iapMetricExtendedData != null) {
                // Data is written even when the metric is not emitted. A tracked builder is
                // shared, so fields set at START or INTERMEDIATE carry on to STOP.
                populateExtendedData(builder, iapMetricExtendedData);
            }
            // Required metrics are always recorded. Optional ones are recorded only when the
            // subclass allows it.
            if (type.isRequired() || shouldEmitOptionalMetric()) {
                // Every phase records its own metric, with its own type name overriding the one
                // the tracker set.
                final IapMetric dueloMetric = builder
                        .setType(type.name())
                        .create();
                metricRecorder.recordMetric(dueloMetric);
            }
        }
    }

    /**
     * A Date is an instant, so the UTC calendar does not change the value returned.
     */
    public static Date now() {
        return Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime();
    }


    /**
     * @return True if optional metrics should be recorded, false otherwise
     */
    public abstract boolean shouldEmitOptionalMetric();

    private void populateMetricBuilder(IapMetricBuilder builderToPopulate) {
        builderToPopulate.setAppAsin(appAsin)
                .setAppVersion(appVersion)
                .setSdkVersion(sdkVersion);
    }

    private void populateExtendedData(IapMetricBuilder builderToPopulate, IapMetricExtendedData iapMetricExtendedData) {
        // Blank strings and counts of zero or less are skipped, so values already on a shared
        // builder are kept, not cleared.
        if (!StringUtils.isBlank(iapMetricExtendedData.getErrorMessage()))
            builderToPopulate.setErrorMessage(iapMetricExtendedData.getErrorMessage());
        if (!StringUtils.isBlank(iapMetricExtendedData.getErrorType()))
            builderToPopulate.setErrorType(iapMetricExtendedData.getErrorType());
        if (iapMetricExtendedData.getStartTime() != null)
            builderToPopulate.setStartTime(iapMetricExtendedData.getStartTime().getTime());
        if (iapMetricExtendedData.getEndTime() != null)
            builderToPopulate.setEndTime(iapMetricExtendedData.getEndTime().getTime());
        if (!StringUtils.isBlank(iapMetricExtendedData.getPurchaseChallengeReason()))
            builderToPopulate.setPurchaseChallengeReason(iapMetricExtendedData.getPurchaseChallengeReason());
        if (!StringUtils.isBlank(iapMetricExtendedData.getPurchaseChallengeType()))
            builderToPopulate.setPurchaseChallengeType(iapMetricExtendedData.getPurchaseChallengeType());
        if (iapMetricExtendedData.getPurchaseChallengeTrial() > 0)
            builderToPopulate.setPurchaseChallengeTrial(iapMetricExtendedData.getPurchaseChallengeTrial());
        if (!StringUtils.isBlank(iapMetricExtendedData.getOrderId()))
            builderToPopulate.setOrderId(iapMetricExtendedData.getOrderId());
        if (!StringUtils.isBlank(iapMetricExtendedData.getDevicePaymentInstrumentType()))
            builderToPopulate.setDevicePaymentInstrumentType(iapMetricExtendedData.getDevicePaymentInstrumentType());
        if (!StringUtils.isBlank(iapMetricExtendedData.getReceiptId()))
            builderToPopulate.setReceiptId(iapMetricExtendedData.getReceiptId());
        if (iapMetricExtendedData.getAttempts() > 0)
            builderToPopulate.setAttempts(iapMetricExtendedData.getAttempts());
    }
}
