/*
 * Routes SSNAP metric calls to two back ends. Counters and timers become MetricEvent objects from
 * the given MetricsFactory, tagged with the app version, the feature name and the caller's
 * metadata. The postMinerva methods build MinervaWrapperMetricEvent objects through a
 * MinervaWrapperService instead. The constructor fixes both source strings and the build-type
 * label once, and every later post reuses them. Minerva posting depends on the treatment read at
 * construction and on mSsnapLogger, which is injected at the end of the constructor. The record
 * callback logs each outcome through that logger and records a second throttling event.
 */
package com.amazon.mobile.ssnap.metrics;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.loggingframework.api.MLFLogger;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mobile.ssnap.clientstore.delegate.MetricsDelegate;
import com.amazon.mobile.ssnap.dagger.SsnapComponentProvider;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

public class MShopMetricsDelegate implements MetricsDelegate {
    /**
     * Program name given to every event from postDCMCounterMetric and postDCMTimerMetric;
     * postCustomMetrics uses the caller's program name instead.
     */
    private static final String PROGRAM_NAME = "TorriFenPhoneApp";

    /**
     * MessageFormat fills this with the app type, the SSNAP version and the app version. The
     * aggregate form keeps only the app type, so events from every version land under one source.
     */
    private static final String SOURCE_FORMAT = "Ssnap/{0}/Android/V{1}/{2}";
    private static final String SOURCE_FORMAT_AGGREGATE = "Ssnap/{0}/Android";

    private static final String APP_VERSION_KEY = "AppVersion";
    private static final String FEATURE_NAME_KEY = "FeatureName";

    private final MetricsFactory mMetricsFactory;
    private final String mSource;
    private final String mSourceAggregate;
    private final String mAppVersion;
    /**
     * Build label for Minerva events, set by getAppTypeMinerva. For a debug beta build it differs
     * from the app type inside mSource.
     */
    private final String mMinervaAppType;
    private final String ssnapVersion;
    private static final String MINERVA_WEBLAB = "SSNAP_ANDROID_MINERVA_605519";
    /**
     * Dimension keys written onto Minerva events by addMinervaSsnapCustomKeys and
     * createMinervaErrorCallbackEvent. MINERVA_METRIC_KEY and the dropped-status key go only into
     * the logger dimensions built in the record callbacks.
     */
    private final String MINERVA_FEATURE_NAME_DIMENSION_KEY = "featureName";
    private final String MINERVA_PLATFORM_DIMENSION_KEY = "platform";
    private final String MINERVA_APP_BUILD_TYPE_DIMENSION_KEY = "appBuildType";
    private final String MINERVA_SSNAP_VERSION_DIMENSION_KEY = "ssnapVersion";
    private final String MINERVA_DIMENSION_KEY_THROTTLING_THRESHHOLD_HIT = "ThrottlingThresholdHit";
    private final String MINERVA_DIMENSION_KEY_METRIC_DROPPED = "metricDropped";
    private final String MINERVA_DIMENSION_KEY_METRIC_DROPPED_STATUS = "metricDroppedStatus";
    private final String MINERVA_METRIC_KEY = "minervaMetricKey";
    private final String TAG_NAME_MLF_LOGGER = "MINERVA_METRIC_RECORD_ERRORS";
    private final WeblabService mWeblabService;

    /**
     * Set by the component injection at the end of the constructor. Only the Minerva record
     * callbacks use it.
     */
    @Inject
    SsnapLogger mSsnapLogger;

    private String TAG;
    private String weblab;
    /**
     * Null unless the treatment is T2 or T3; postMinervaTimerMetric checks this before building
     * any event.
     */
    private MinervaWrapperService mMinervaMetricWrapperSvc;


    /**
     * Reads the treatment and builds every derived string once. Example: isBeta true, isDebug
     * false, ssnapVersion X and appVersion Y give mSource "Ssnap/BetaRelease/Android/VX/Y",
     * mSourceAggregate "Ssnap/BetaRelease/Android" and mMinervaAppType "Beta".
     */
    public MShopMetricsDelegate(MetricsFactory metricsFactory, boolean isBeta, boolean isDebug,String ssnapVersion, String appVersion) {
        mWeblabService = ShopKitProvider.getService(WeblabService.class);
        // The treatment is read only here, so this instance keeps the same choice for its whole
        // life.
        weblab = mWeblabService.getTreatmentAndCacheForAppStartWithTrigger(MINERVA_WEBLAB, "C");
        TAG = getClass().getSimpleName();
        mMetricsFactory = metricsFactory;
        mAppVersion = appVersion;
        String appType = getAppType(isBeta, isDebug);
        mSource = MessageFormat.format(SOURCE_FORMAT, appType, ssnapVersion, appVersion);
        mSourceAggregate = MessageFormat.format(SOURCE_FORMAT_AGGREGATE, appType);
        mMinervaAppType = getAppTypeMinerva(isBeta,isDebug);
        this.ssnapVersion = ssnapVersion;
        // The wrapper service is fetched only for T2 and T3. For any other treatment it stays
        // null and the postMinerva* methods record nothing.
        if("T2".equals(weblab) || "T3".equals(weblab)) {
            mMinervaMetricWrapperSvc = ShopKitProvider.getService(MinervaWrapperService.class);
        }
        // Injection runs last, after the final fields are set. Without it, mSsnapLogger stays null
        // when the Minerva callbacks use it.
        SsnapComponentProvider.create().getComponent().inject(this);
    }

    /**
     * Per-version path: events go under mSource, which carries both the SSNAP and the app version.
     */
    @Override
    public void postCounterMetric(String metricName, int value, @Nullable String featureName, @Nullable Map<String, String> metadata) {
        postDCMCounterMetric(mSource, metricName, value, featureName, metadata);
    }

    /**
     * Aggregate variants use mSourceAggregate, so values from all versions collect under one
     * source.
     */
    @Override
    public void postAggregateCounterMetric(String metricName, int value, @Nullable String featureName, @Nullable Map<String, String> metadata) {
        postDCMCounterMetric(mSourceAggregate, metricName, value, featureName, metadata);
    }

    @Override
    public void postAggregateTimerMetric(String metricName, double value, @Nullable String featureName, @Nullable Map<String, String> metadata) {
        postDCMTimerMetric(mSourceAggregate, metricName, value, featureName, metadata);
    }

    @Override
    public void postTimerMetric(String metricName, double value, @Nullable String featureName, @Nullable Map<String, String> metadata) {
        postDCMTimerMetric(mSource, metricName, value, featureName, metadata);
    }

    /**
     * Unlike the other post methods, this one lets the caller pick the program and the source.
     * Null or empty counter and timer maps are skipped, so an event may carry only its metadata
     * strings.
     */
    @Override
    public void postCustomMetrics(String programName, String sourceName, @Nullable String featureName, @Nullable Map<String, Double> counters, @Nullable Map<String, Double> timers, @Nullable Map<String, String> metadata) {
        MetricEvent metricEvent = mMetricsFactory.createConcurrentMetricEvent(programName, sourceName);
        if (counters != null && !counters.isEmpty()) {
            for (Map.Entry<String, Double> entry : counters.entrySet()) {
                metricEvent.addCounter(entry.getKey(), entry.getValue());
            }
        }
        if (timers != null && !timers.isEmpty()) {
            for (Map.Entry<String, Double> entry : timers.entrySet()) {
                metricEvent.addTimer(entry.getKey(), entry.getValue());
            }
        }

        // Metadata is added after the counters and timers. Every event still carries AppVersion,
        // even when all the maps are null.
        addMetadataToMetricEvent(metricEvent, featureName, metadata);

        mMetricsFactory.record(metricEvent);
    }

    /**
     * Checks that the count is not negative, then reuses the timer path, which stores the int as a
     * double under metricName and checks the name and metadata again.
     */
    @Override
    public void postMinervaCounterMetric(String metricName, int value, @Nullable String featureName, Map<String, String> metadata) {
        Preconditions.checkArgument(!metadata.isEmpty(), "Metadata cannot be empty.");
        Preconditions.checkArgument(!metricName.isEmpty(), "Metric name cannot be empty.");
        Preconditions.checkArgument(value >= 0, "Count cannot be negative.");
        postMinervaTimerMetric(metricName, value, featureName, metadata);
    }

    /**
     * The argument checks run before the service check, so bad input throws
     * IllegalArgumentException even when the service is null.
     */
    @Override
    public void postMinervaTimerMetric(String metricName, double value, @Nullable String featureName, Map<String, String> metadata) {
        Preconditions.checkArgument(!metadata.isEmpty(), "Metadata cannot be empty.");
        Preconditions.checkArgument(!metricName.isEmpty(), "Metric name cannot be empty.");
        // This rejects negative values, but NaN passes because NaN < 0 is false.
        Preconditions.checkArgument(!(value < 0), "Duration cannot be negative.");
        if (mMinervaMetricWrapperSvc == null) {
            return;
        }
        // The group and schema ids are read from metadata under the literal keys
        // MINERVA_GROUP_ID_KEY and MINERVA_SCHEMA_ID_KEY. A map without them passes null to
        // createMetricEvent.
        MinervaWrapperMetricEvent metricEvent = mMinervaMetricWrapperSvc.createMetricEvent(metadata.get("MINERVA_GROUP_ID_KEY"), metadata.get("MINERVA_SCHEMA_ID_KEY"));
        addMinervaWrapperPredefinedKeys(metricEvent);
        addMinervaSsnapCustomKeys(metricEvent, featureName);
        // The value is stored as a double on an event that already holds the predefined and custom
        // keys.
        metricEvent.addDouble(metricName, value);
        // The callback does not branch on the status. For any result it logs a NON_CRITICAL
        // message with the status through mSsnapLogger. It then records a second event built from
        // the Minerva metadata of THROTTLING_THRESHOLD_HIT, and that event names the original
        // metric.
        mMinervaMetricWrapperSvc.recordMetricEvent(metricEvent, (resultStatus, metricEvent1) -> {
            String recordMetricResultStatus = resultStatus.name();
            Map<String, String> dimension = new HashMap<>();
            dimension.put(MINERVA_METRIC_KEY, metricName);
            dimension.put(MINERVA_DIMENSION_KEY_METRIC_DROPPED_STATUS, recordMetricResultStatus);
            String errorDetails = "Minerva metric " + metricName + " throttled for " + featureName + " with the status " + recordMetricResultStatus;
            Map<String,String> errorDimensions = SsnapMetricName.THROTTLING_THRESHOLD_HIT.getMinervaMetadata();
            MinervaWrapperMetricEvent minervaWrapperMetricEvent = createMinervaErrorCallbackEvent(metricName,featureName,errorDimensions);
            mSsnapLogger.record(errorDetails, TAG_NAME_MLF_LOGGER, MLFLogger.MLFLogLevel.NON_CRITICAL, dimension);
            // The nested callback only logs. It uses the metric key from the throttling metadata
            // in place of metricName and records no further event.
            mMinervaMetricWrapperSvc.recordMetricEvent(minervaWrapperMetricEvent,(resultStatus_,metricEvent_) -> {
                String recordMetricResultStatus_ = resultStatus_.name();
                String metricKey = errorDimensions.get("MINERVA_METRIC_KEY");
                Map<String, String> dimension_ = new HashMap<>();
                dimension_.put(MINERVA_METRIC_KEY, metricKey);
                dimension_.put(MINERVA_DIMENSION_KEY_METRIC_DROPPED_STATUS, recordMetricResultStatus_);
                String errorDetails_ = "Minerva metric " + metricKey + " throttled for " + featureName + " with the status " + recordMetricResultStatus_;
                mSsnapLogger.record(errorDetails_, TAG_NAME_MLF_LOGGER, MLFLogger.MLFLogLevel.NON_CRITICAL, dimension_);
            });

        });
    }

    /**
     * Builds an event but does not record it. The event takes its group and schema ids from the
     * given metadata, gets the same shared keys as a normal metric, and adds the dropped metric's
     * name and ThrottlingThresholdHit set to 1. It uses mMinervaMetricWrapperSvc with no null
     * check, so it needs the service to have been fetched.
     */
    public MinervaWrapperMetricEvent createMinervaErrorCallbackEvent(String metricName, @Nullable String featureName, Map<String,String> metadata) {
        Preconditions.checkArgument(!metadata.isEmpty(), "Metadata cannot be empty.");
        Preconditions.checkArgument(!metricName.isEmpty(), "Metric name cannot be empty.");
        MinervaWrapperMetricEvent metricEvent = mMinervaMetricWrapperSvc.createMetricEvent(metadata.get("MINERVA_GROUP_ID_KEY"), metadata.get("MINERVA_SCHEMA_ID_KEY"));
        addMinervaWrapperPredefinedKeys(metricEvent);
        addMinervaSsnapCustomKeys(metricEvent, featureName);
        metricEvent.addString(MINERVA_DIMENSION_KEY_METRIC_DROPPED, metricName);
        metricEvent.addDouble(MINERVA_DIMENSION_KEY_THROTTLING_THRESHHOLD_HIT, 1);
        return metricEvent;
    }

    /**
     * featureName is added only when it is neither null nor empty; platform, SSNAP version and
     * build type are added to every event.
     */
    void addMinervaSsnapCustomKeys(MinervaWrapperMetricEvent metricEvent, @Nullable String featureName) {
        if (featureName != null && featureName.length() != 0) {
            metricEvent.addString(MINERVA_FEATURE_NAME_DIMENSION_KEY, featureName);
        }
        metricEvent.addString(MINERVA_PLATFORM_DIMENSION_KEY, "android");
        metricEvent.addString(MINERVA_SSNAP_VERSION_DIMENSION_KEY, ssnapVersion);
        metricEvent.addString(MINERVA_APP_BUILD_TYPE_DIMENSION_KEY, mMinervaAppType);
    }

    /**
     * Asks the wrapper event to fill in marketplace, build type, OS version and app version
     * itself; this class passes no values for them.
     */
    void addMinervaWrapperPredefinedKeys(MinervaWrapperMetricEvent metricEvent) {
        metricEvent.addPredefined(MinervaWrapperPredefinedKeys.MARKETPLACE);
        metricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_BUILD_TYPE);
        metricEvent.addPredefined(MinervaWrapperPredefinedKeys.OS_VERSION);
        metricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
    }

    /**
     * Each call creates a fresh concurrent event with a single counter, adds the metadata and
     * records it right away.
     */
    private void postDCMCounterMetric(String source, String metricName, int value, @Nullable String featureName, @Nullable Map<String, String> metadata) {
        MetricEvent metricEvent = mMetricsFactory.createConcurrentMetricEvent(PROGRAM_NAME, source);
        metricEvent.addCounter(metricName, value);
        addMetadataToMetricEvent(metricEvent, featureName, metadata);

        mMetricsFactory.record(metricEvent);
    }

    private void postDCMTimerMetric(String source, String metricName, double value, @Nullable String featureName, @Nullable Map<String, String> metadata) {
        MetricEvent metricEvent = mMetricsFactory.createConcurrentMetricEvent(PROGRAM_NAME, source);
        metricEvent.addTimer(metricName, value);
        addMetadataToMetricEvent(metricEvent, featureName, metadata);

        mMetricsFactory.record(metricEvent);
    }

    /**
     * AppVersion is written first, then FeatureName, then the caller's metadata. A metadata key
     * equal to AppVersion or FeatureName is passed to addString again after them.
     */
    private void addMetadataToMetricEvent(MetricEvent metricEvent, @Nullable String featureName, @Nullable Map<String, String> metadata) {
        metricEvent.addString(APP_VERSION_KEY, mAppVersion);

        if (!Strings.isNullOrEmpty(featureName)) {
            metricEvent.addString(FEATURE_NAME_KEY, featureName);
        }

        if (metadata != null) {
            for (String key : metadata.keySet()) {
                metricEvent.addString(key, metadata.get(key));
            }
        }
    }

    /**
     * Example: beta debug gives "BetaDebug", and non-beta release gives "Release".
     */
    String getAppType(boolean isBeta, boolean isDebug) {
        return String.format("%s%s", isBeta ? "Beta" : "", isDebug ? "Debug" : "Release");
    }

    /**
     * Package-private getters for the source strings fixed in the constructor.
     */
    String getSourceName() {
        return mSource;
    }

    String getSourceAggregate() {
        return mSourceAggregate;
    }

    /**
     * Debug takes precedence over beta. With isBeta and isDebug both true, this returns "Debug"
     * while getAppType returns "BetaDebug".
     */
    String getAppTypeMinerva(boolean isBeta, boolean isDebug) {
        if (isDebug) {
            return "Debug";
        } else {
            if (isBeta) {
                return "Beta";
            } else {
                return "Release";
            }
        }
    }
}
