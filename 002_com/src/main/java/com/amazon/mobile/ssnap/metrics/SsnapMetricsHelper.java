/*
 * Routes SSNAP counter and timer events to sinks chosen by a weblab treatment that is read on each
 * call. Treatments C, T1 and T2 post through MetricsDelegate, while T2 and T3 post to Minerva on a
 * background task, so T2 does both. Before either post, each event gets one metadata map built
 * from its exception, its own metadata and default pivots, and metrics flagged as aggregate are
 * also posted under an AGGREGATE_ name. Exceptions can be sent separately as JSON events through
 * LoggingApi. Minerva failures are caught inside the background task and recorded through
 * SsnapClientStoreLogger.
 */
package com.amazon.mobile.ssnap.metrics;

import android.app.Application;
import android.os.Build;

import bolts.Task;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.loggingframework.api.MLFLogger;
import com.amazon.mls.api.LoggingApi;
import com.amazon.mls.api.events.json.JsonEvent;
import com.amazon.mobile.ssnap.clientstore.delegate.MarketplaceDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.MetricsDelegate;
import com.amazon.mobile.ssnap.util.LogUtil;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.platform.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs counter and timer metrics through the metrics delegate (and Minerva, depending on the weblab
 * treatment), and exception details to Nexus.
 */
@Singleton
public class SsnapMetricsHelper {
    /**
     * For a SsnapMetricName base metric such as FEATURE_LAUNCH, whose toString is the enum name,
     * the aggregate name becomes AGGREGATE_FEATURE_LAUNCH.
     */
    static final String AGGREGATE_PREFIX = "AGGREGATE_";
    static final String DEBUG_METRIC_SCHEMA_ID = "ssnap.DebugMetric.3";
    /**
     * Used as the count for every aggregate counter post and for the string-named logCounter
     * overload.
     */
    static final int DEFAULT_COUNTER_VALUE = 1;
    static final String MARKETPLACE_ID = "MarketplaceID";
    static final String ORIENTATION = "orientation";
    static final String SMRT_PRODUCER_ID = "mshopsmrt";
    static final String SYSTEM_VERSION = "systemVersion";
    private static final String LANDSCAPE = "Landscape";
    private static final String PORTRAIT = "Portrait";
    /**
     * Its treatment selects the sinks in logCounter and logTimer; it is read with "C" passed as
     * the second argument.
     */
    private static final String MINERVA_WEBLAB = "SSNAP_ANDROID_MINERVA_605519";
    private static final String UNDEFINED = "undefined";
    /**
     * Tag under which skipped or failed Minerva posts are recorded, always at NON_CRITICAL level.
     */
    private final String TAG_NAME_MLF_LOGGER = "MINERVA_METRIC_RECORD_ERRORS";
    private final MetricsDelegate mMetricsDelegate;
    private final MarketplaceDelegate mMarketplaceDelegate;


    private final WeblabService mWeblabService;
    /**
     * Package-visible and not final, unlike the delegates; the Minerva background tasks read it
     * when they run to record skipped or failed posts.
     */
    SsnapClientStoreLogger mSsnapClientStoreLogger;

    /**
     * Creates its own SsnapClientStoreLogger. The weblab service is dereferenced on every
     * event-based logCounter and logTimer call, so it must not be null.
     */
    public SsnapMetricsHelper(MetricsDelegate metricsDelegate, MarketplaceDelegate marketplaceDelegate,
                              final WeblabService weblabService) {
        mSsnapClientStoreLogger = new SsnapClientStoreLogger();
        mMetricsDelegate = metricsDelegate;
        mMarketplaceDelegate = marketplaceDelegate;
        mWeblabService = weblabService;
    }

    @Inject
    public SsnapMetricsHelper(MetricsDelegate metricsDelegate, MarketplaceDelegate marketplaceDelegate) {
        // Looks up the WeblabService from ShopKitProvider once, at construction, and not on each
        // call.
        this(metricsDelegate, marketplaceDelegate, ShopKitProvider.getService(WeblabService.class));
    }

    /**
     * For the callers that also hand in the application: the weblab service is looked up as by
     * the two-argument constructor.
     */
    public SsnapMetricsHelper(MetricsDelegate metricsDelegate, MarketplaceDelegate marketplaceDelegate,
                              final Application application) {
        this(metricsDelegate, marketplaceDelegate);
    }

    /**
     * Logs a counter metric with a count of 1.
     */
    public void logCounter(SsnapMetricEvent metricEvent) {
        logCounter(metricEvent, 1);
    }

    /**
     * Logs a counter metric with the given count, together with metadata built from the event
     * (exception info, event metadata and default pivots).
     */
    public void logCounter(SsnapMetricEvent metricEvent, final int count) {
        // Built once and shared by the delegate post and the Minerva task; the task copies it, so
        // the delegate's map is not altered.
        final Map<String, String> metricsMetadata = constructMetricsMetadata(metricEvent);

        // The aggregate post comes first and does not depend on the treatment; it always counts
        // DEFAULT_COUNTER_VALUE, even when count is larger.
        if (metricEvent.getBaseMetric().isAggregate()) {
            logAggregateCounter(metricEvent);
        }

        // With T2 and a count of 3, postCounterMetric receives 3 and a background task also posts
        // 3 to Minerva. Any treatment other than C, T1, T2 or T3 skips both posts, and only the
        // aggregate post can still happen.
        final String treatment = mWeblabService.getTreatmentAndCacheForAppStartWithTrigger(MINERVA_WEBLAB, "C");
        if ("C".equals(treatment) || "T1".equals(treatment) || "T2".equals(treatment)) {
            mMetricsDelegate.postCounterMetric(metricEvent.getName(), count, metricEvent.getFeatureName(), metricsMetadata);
        }
        if ("T2".equals(treatment) || "T3".equals(treatment)) {
            // The returned Task is not awaited, so the Minerva post may finish after logCounter
            // returns, and its failures are only recorded.
            recordMinervaCounterMetric(metricEvent, count, metricsMetadata);
        }
    }

    /**
     * Logs a counter metric of the given name with a count of 1, together with the exception's
     * info when there is one and the default pivots.
     */
    public void logCounter(final String metricName, @Nullable final Exception exception) {
        // This overload skips the weblab, the aggregate post and Minerva, and passes a null
        // feature name; with a null exception the metadata holds only the pivots.
        final Map<String, String> metricsMetadata = translateExceptionInfoToMetadata(exception);
        addDefaultPivots(metricsMetadata);
        mMetricsDelegate.postCounterMetric(metricName, DEFAULT_COUNTER_VALUE, null, metricsMetadata);
    }

    /**
     * Logs a timer metric, together with metadata built from the event
     * (exception info, event metadata and default pivots).
     */
    public void logTimer(SsnapMetricEvent metricEvent, final double time) {
        // Uses the same routing as the event-based counter overload; the aggregate timer receives
        // the same time value, unlike the aggregate counter, which always counts 1.
        final Map<String, String> metricsMetadata = constructMetricsMetadata(metricEvent);

        if (metricEvent.getBaseMetric().isAggregate()) {
            logAggregateTimer(metricEvent, time);
        }

        final String treatment = mWeblabService.getTreatmentAndCacheForAppStartWithTrigger(MINERVA_WEBLAB, "C");
        if ("C".equals(treatment) || "T1".equals(treatment) || "T2".equals(treatment)) {
            mMetricsDelegate.postTimerMetric(metricEvent.getName(), time, metricEvent.getFeatureName(), metricsMetadata);
        }
        if ("T2".equals(treatment) || "T3".equals(treatment)) {
            recordMinervaTimerMetric(metricEvent, time, metricsMetadata);
        }
    }

    /**
     * Logs the event's exception to Nexus; events without an exception are ignored.
     */
    public void logNexusMetric(SsnapMetricEvent metricEvent) {
        // The early return also keeps constructNexusJson from dereferencing a null exception.
        if (metricEvent.getException() == null) return;

        try {
            JSONObject json = constructNexusJson(metricEvent);

            JsonEvent nexusEvent = new JsonEvent(
                    DEBUG_METRIC_SCHEMA_ID,
                    SMRT_PRODUCER_ID,
                    json);
            // Only JSONException is caught around this block, so anything thrown by the logger
            // reaches the caller.
            LoggingApi.getLogger().log(nexusEvent);

        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), "Unable to log metric to Nexus", e);
        }
    }

    protected JSONObject constructNexusJson(SsnapMetricEvent metricEvent) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("metric", metricEvent.getName());
        // Objects.toString turns a null feature name into the string "null", so the feature key is
        // still written instead of being dropped by a null put.
        json.put("feature", Objects.toString(metricEvent.getFeatureName()));
        // Precondition: the event's exception is non-null, which logNexusMetric checks before
        // calling.
        json.put("exceptionType", metricEvent.getException().getClass().getCanonicalName());
        json.put("stacktrace", ExceptionUtils.getStackTrace(metricEvent.getException()));
        json.put("deviceModel", Build.MODEL);
        return json;
    }

    /**
     * Logs the aggregate counter under the base metric's name, prefixed with AGGREGATE_.
     */
    void logAggregateCounter(SsnapMetricEvent metricEvent) {
        final Map<String, String> metricsMetadata = constructMetricsMetadata(metricEvent);

        // Uses the base metric's string form rather than metricEvent.getName().
        final String eventName = AGGREGATE_PREFIX + metricEvent.getBaseMetric().toString();
        mMetricsDelegate.postAggregateCounterMetric(eventName, DEFAULT_COUNTER_VALUE, metricEvent.getFeatureName(), metricsMetadata);
    }

    private void logAggregateTimer(SsnapMetricEvent metricEvent, final double time) {
        final Map<String, String> metricsMetadata = constructMetricsMetadata(metricEvent);

        // When SSNAP_ANDROID_569704 returns T2, the name comes from the base metric, as it does
        // for counters; otherwise it is AGGREGATE_ plus the event's own name.
        final String metricName = isBundleInfoWithAggregateDisabled() ?
                AGGREGATE_PREFIX + metricEvent.getBaseMetric().toString() : AGGREGATE_PREFIX + metricEvent.getName();

        mMetricsDelegate.postAggregateTimerMetric(metricName, time, metricEvent.getFeatureName(), metricsMetadata);
    }

    Task<Void> recordMinervaCounterMetric(final SsnapMetricEvent metricEvent, final int count,
                                          final Map<String, String> metricsMetadata) {
        // Runs on a bolts background executor; the body catches every Exception, so the task
        // completes with null whether the post succeeds or fails.
        return Task.callInBackground(() -> {
            try {
                Map<String, String> minervaMetadata = metricEvent.getBaseMetric().getMinervaMetadata();

                // All three Minerva entries must be present and non-empty; a metric built with the
                // flag-only constructor has a null map and stops here.
                if (minervaMetadata == null ||
                        minervaMetadata.get("MINERVA_METRIC_KEY") == null  || minervaMetadata.get("MINERVA_METRIC_KEY").length() == 0 ||
                        minervaMetadata.get("MINERVA_GROUP_ID_KEY") == null || minervaMetadata.get("MINERVA_GROUP_ID_KEY").length() == 0 ||
                        minervaMetadata.get("MINERVA_SCHEMA_ID_KEY") == null || minervaMetadata.get("MINERVA_SCHEMA_ID_KEY").length() == 0
                ) {
                    mSsnapClientStoreLogger.record(
                            "Minerva counter metric not recorded.",
                            TAG_NAME_MLF_LOGGER,
                            MLFLogger.MLFLogLevel.NON_CRITICAL
                    );
                    return null;
                }

                // Copy so that the metric's shared metadata is not modified per event
                Map<String, String> minervaPayload = new HashMap<>(minervaMetadata);
                // Event metadata is merged over the Minerva entries, so an event key equal to
                // MINERVA_METRIC_KEY would replace the name that is read on the next line.
                minervaPayload.putAll(metricsMetadata);
                // The metric key read from the merged payload becomes the posted name, and the
                // whole payload, including the group and schema entries, goes along as metadata.
                mMetricsDelegate.postMinervaCounterMetric(minervaPayload.get("MINERVA_METRIC_KEY"), count, metricEvent.getFeatureName(), minervaPayload);
            } catch (Exception e) {
                String errorMessage = "Minerva counter metric recording threw exception: " +
                        e.getClass().getSimpleName() + "with message: " + e.getMessage();
                mSsnapClientStoreLogger.record(
                        errorMessage,
                        TAG_NAME_MLF_LOGGER,
                        MLFLogger.MLFLogLevel.NON_CRITICAL
                );
            }

            return null;
        });
    }

    Task<Void> recordMinervaTimerMetric(final SsnapMetricEvent metricEvent, final double time,
                                        final Map<String, String> metricsMetadata) {
        // Applies the same checks, merge order and error handling as recordMinervaCounterMetric,
        // but posts through postMinervaTimerMetric.
        return Task.callInBackground(() -> {
            try {
                Map<String, String> minervaMetadata = metricEvent.getBaseMetric().getMinervaMetadata();

                if (minervaMetadata == null ||
                        minervaMetadata.get("MINERVA_METRIC_KEY") == null || minervaMetadata.get("MINERVA_METRIC_KEY").length() == 0 ||
                        minervaMetadata.get("MINERVA_GROUP_ID_KEY") == null || minervaMetadata.get("MINERVA_GROUP_ID_KEY").length() == 0 ||
                        minervaMetadata.get("MINERVA_SCHEMA_ID_KEY") == null || minervaMetadata.get("MINERVA_SCHEMA_ID_KEY").length() == 0
                ) {
                    mSsnapClientStoreLogger.record(
                            "Minerva timer metric not recorded.",
                            TAG_NAME_MLF_LOGGER,
                            MLFLogger.MLFLogLevel.NON_CRITICAL
                    );
                    return null;
                }

                // Copy so that the metric's shared metadata is not modified per event
                Map<String, String> minervaPayload = new HashMap<>(minervaMetadata);
                minervaPayload.putAll(metricsMetadata);
                mMetricsDelegate.postMinervaTimerMetric(minervaPayload.get("MINERVA_METRIC_KEY"), time, metricEvent.getFeatureName(), minervaPayload);
            } catch (Exception e) {
                String errorMessage = "Minerva timer metric recording threw exception: " +
                        e.getClass().getSimpleName() + "with message: " + e.getMessage();
                mSsnapClientStoreLogger.record(
                        errorMessage,
                        TAG_NAME_MLF_LOGGER,
                        MLFLogger.MLFLogLevel.NON_CRITICAL
                );
            }

            return null;
        });
    }

    /**
     * Exception information is extracted into metadata first, then the event's own metadata is added
     * (overriding on equal keys). If anything was collected, a string form of it is added as
     * DiagnosisInformation, and finally the default pivots are added.
     */
    private Map<String, String> constructMetricsMetadata(SsnapMetricEvent metricEvent) {
        final Map<String, String> metricsMetadata = new HashMap<>();
        metricsMetadata.putAll(translateExceptionInfoToMetadata(metricEvent.getException()));
        final Map<String, String> eventMetadata = metricEvent.getMetadata();
        // A null or empty event map adds nothing; this block only adds entries, so event entries
        // on an exception key, such as ExceptionType, replace the extracted value.
        if (eventMetadata != null && !eventMetadata.isEmpty()) {
            metricsMetadata.putAll(eventMetadata);
        }

        if (!metricsMetadata.isEmpty()) {
            // The snapshot is taken before the pivots are added. For example, an event with
            // metadata {a=b} and no exception gets DiagnosisInformation={a=b}, while an event with
            // neither gets no such key.
            metricsMetadata.put("DiagnosisInformation", metricsMetadata.toString());
        }

        // Pivots are added last, so they override any event entry named MarketplaceID or
        // systemVersion.
        addDefaultPivots(metricsMetadata);
        return metricsMetadata;
    }

    private void addDefaultPivots(Map<String, String> metricsMetadata) {
        // With no current marketplace, the MarketplaceID key is left out rather than set to an
        // empty value.
        if (mMarketplaceDelegate.getCurrentMarketplace().isPresent()) {
            metricsMetadata.put(MARKETPLACE_ID, mMarketplaceDelegate.getCurrentMarketplace().get());
        }
        // Build.VERSION.RELEASE, the Android release string, is added to every map regardless of
        // marketplace.
        metricsMetadata.put(SYSTEM_VERSION, Build.VERSION.RELEASE);
    }

    private Map<String, String> translateExceptionInfoToMetadata(@Nullable Exception exception) {
        // A null exception yields a fresh empty map, so callers can add to it or merge it without
        // a null check.
        Map<String, String> signallingExceptionInfo = new HashMap<>();

        if (exception != null) {
            signallingExceptionInfo.put("ExceptionType", exception.getClass().getCanonicalName());
            // The stack trace comes from LogUtil here, while the Nexus JSON uses
            // ExceptionUtils.getStackTrace.
            signallingExceptionInfo.put("ExceptionStackTrace", LogUtil.getStackTraceString(exception));
        }

        return signallingExceptionInfo;
    }

    private boolean isBundleInfoWithAggregateDisabled() {
        // Read on every aggregate timer post; only T2 returns true, and any other treatment,
        // including C, returns false.
        final String treatment = mWeblabService.getTreatmentWithTrigger("SSNAP_ANDROID_569704", "C");
        return "T2".equals(treatment);
    }
}
