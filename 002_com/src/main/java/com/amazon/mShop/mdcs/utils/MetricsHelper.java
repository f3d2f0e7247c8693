/*
 * Records MDCS counters and durations to two backends: a MetricsFactory event stream and a
 * MinervaWrapperService event. MDCSEmergencyLever switches decide, separately for operational and
 * developer metrics and for each backend, whether a call writes to neither, one or both. The
 * singleton works out the build type, platform code and version once in the constructor and builds
 * two source names from them. Every MetricsFactory metric is recorded twice, once under each
 * source name. Minerva paths use the service looked up in the constructor, and that lookup runs
 * only if a Minerva lever was on at that moment.
 */
package com.amazon.mShop.mdcs.utils;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.deviceinformation.DeviceInformation;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

/**
 * Common metrics helper;
 * 1. operational metrics (op): recorded both counter and aggregate by dcm; recorded by minerva
 * 2. developer metrics (dg): recorded both counter and aggregate by dcm; recorded by minerva as well
 *
 * For operational metrics;
 * dcm counter metric stream: MDCS/{buildType}
 * dcm aggregate metric stream: MDCS/{buildType}/{at|ap}/{version}
 *
 * For developer metrics;
 * dcm counter metric stream: see above
 * dcm aggregate metric stream: see above
 */
public class MetricsHelper {

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and the JVM's
     * class-initialisation rules keep that creation thread safe.
     */
    private static final class InstanceHolder {
        private static final MetricsHelper INSTANCE = new MetricsHelper();
    }

    /**
     * Returns the shared instance; the public constructor still lets callers build separate
     * instances that repeat all the service lookups.
     */
    public static MetricsHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private final MetricsFactory metricsFactory;
    /**
     * Source for the build-type-wide stream, for example "MDCS/BetaRelease".
     */
    private final String simpleSourceName;
    /**
     * Source for the per-platform, per-version stream, for example "MDCS/Debug/at/{version}".
     */
    private final String detailSourceName;
    private final String platform; // at: tablet, ap: phone
    private MinervaWrapperService minervaWrapperService;

    public MetricsHelper() {
        metricsFactory = AndroidMetricsFactoryImpl
                .getInstance(ShopKitProvider.getService(ContextService.class).getAppContext());

        ApplicationInformation appInfo = ShopKitProvider.getService(ApplicationInformation.class);
        String version = appInfo.getVersionName();
        // Gives one of four values: "Release", "Debug", "BetaRelease" or "BetaDebug". A beta build
        // that is not debug gives "BetaRelease".
        String buildType = (appInfo.isBetaVersion() ? "Beta" : "") + (Constants.isDebugBuild() ? "Debug" : "Release");
        DeviceInformation deviceInfo = ShopKitProvider.getService(DeviceInformation.class);
        // A Fire device or a large-screen device gets "at"; any other device gets "ap".
        platform = deviceInfo.isFireDevice() || deviceInfo.isLargeScreen() ? "at" : "ap";

        String simpleSourceSuffix = buildType;
        simpleSourceName = String.format("MDCS/%s", simpleSourceSuffix);

        String detailSourceSuffix = String.format("%s/%s/%s", buildType, platform, version);
        detailSourceName = String.format("MDCS/%s", detailSourceSuffix);

        // Runs last, after every final field is set. The lever state is read only here, so a lever
        // switched on later does not trigger a lookup.
        initMinervaWrapperService();
    }

    private void initMinervaWrapperService() {
        if (MDCSEmergencyLever.getInstance().shouldRecordOpMetricWithMinerva() ||
                MDCSEmergencyLever.getInstance().shouldRecordDgMetricWithMinerva()) {
            minervaWrapperService = ShopKitProvider.getService(MinervaWrapperService.class);
        }
    }

    /**
     * Record operational counter metrics
     */
    public void recordOpCounterMetric(final String name) {
        // The two checks are independent, so the DCM counter and the Minerva event can each be
        // recorded or skipped on their own.
        if (MDCSEmergencyLever.getInstance().shouldRecordOpMetricWithDCM()) {
            recordCounterMetric(name);
        }

        if (MDCSEmergencyLever.getInstance().shouldRecordOpMetricWithMinerva()) {
            // Operational counters always send a value of 1 to Minerva.
            recordOpCounterMetric(name, 1);
        }
    }

    /**
     * Builds one Minerva event with the metric name, value and platform, plus build type,
     * marketplace and app version from predefined keys, then records it. It differs from
     * recordDgMetric in its second createMetricEvent argument and in lacking OS version and model.
     */
    void recordOpCounterMetric(final String name, long value) {
        MinervaWrapperMetricEvent minervaWrapperEvent = minervaWrapperService.
                createMetricEvent("4pto3ghm", "f1yi/2/02330400");
        minervaWrapperEvent.addString("metric", name);
        minervaWrapperEvent.addLong("value", value);
        minervaWrapperEvent.addString("platform", platform);
        minervaWrapperEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_BUILD_TYPE);
        minervaWrapperEvent.addPredefined(MinervaWrapperPredefinedKeys.MARKETPLACE);
        minervaWrapperEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
        minervaWrapperService.recordMetricEvent(minervaWrapperEvent);
    }

    /**
     * Record developer counter metrics
     */
    public void recordDgCounterMetric(final String name) {
        // Same as recording a count of 1.
        recordDgCounterMetric(name, 1);
    }

    /**
     * The int value goes unchanged to the DCM counter and is widened to long for the Minerva
     * event.
     */
    public void recordDgCounterMetric(final String name, int value) {
        if (MDCSEmergencyLever.getInstance().shouldRecordDgMetricWithDCM()) {
            recordCounterMetric(name, value);
        }
        if (MDCSEmergencyLever.getInstance().shouldRecordDgMetricWithMinerva()) {
            recordDgMetric(name, value);
        }
    }

    /**
     * Record developer duration metrics
     */
    public void recordDgDurationMetric(final String name, long duration) {
        // On the DCM side the duration becomes a timer; on the Minerva side it uses the same event
        // shape as developer counters, so there only the metric name tells the two apart.
        if (MDCSEmergencyLever.getInstance().shouldRecordDgMetricWithDCM()) {
            recordTimerMetric(name, duration);
        }
        if (MDCSEmergencyLever.getInstance().shouldRecordDgMetricWithMinerva()) {
            recordDgMetric(name, duration);
        }
    }

    /**
     * Shared by developer counters and durations. It adds OS version and model on top of the keys
     * the operational event carries.
     */
    void recordDgMetric(final String name, long value) {
        MinervaWrapperMetricEvent minervaWrapperEvent = minervaWrapperService.
                createMetricEvent("4pto3ghm", "8u0m/2/02330400");
        minervaWrapperEvent.addString("metric", name);
        minervaWrapperEvent.addLong("value", value);
        minervaWrapperEvent.addString("platform", platform);
        minervaWrapperEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_BUILD_TYPE);
        minervaWrapperEvent.addPredefined(MinervaWrapperPredefinedKeys.MARKETPLACE);
        minervaWrapperEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
        minervaWrapperEvent.addPredefined(MinervaWrapperPredefinedKeys.OS_VERSION);
        minervaWrapperEvent.addPredefined(MinervaWrapperPredefinedKeys.MODEL);
        minervaWrapperService.recordMetricEvent(minervaWrapperEvent);
    }

    /**
     * Records a metric counter event
     */
    void recordCounterMetric(final String name) {
        recordCounterMetric(name, 1);
    }

    void recordCounterMetric(final String name, int value) {
        // The prefix is joined with no separator: "foo" becomes "MDCSfoo".
        String metricName = "MDCS" + name;
        // Records two separate events, one under each source, so every count appears in both
        // streams.
        recordCounterMetric(metricName, simpleSourceName, value);
        recordCounterMetric(metricName, detailSourceName, value);
    }

    /**
     * Records a timer metric
     */
    void recordTimerMetric(final String name, long value) {
        // Same prefixing and double recording as for counters, using timers.
        String metricName = "MDCS" + name;
        recordTimerMetric(metricName, value, simpleSourceName);
        recordTimerMetric(metricName, value, detailSourceName);
    }

    /**
     * Each call makes a fresh event holding a single counter and records it at once.
     */
    private void recordCounterMetric(final String name, final String sourceName, int value) {
        MetricEvent metric = createMetricEvent(sourceName);
        metric.incrementCounter(name, value);
        metricsFactory.record(metric);
    }

    private void recordTimerMetric(final String name, long value, String sourceName) {
        final MetricEvent metric = createMetricEvent(sourceName);
        metric.addTimer(name, value);
        metricsFactory.record(metric);
    }

    private MetricEvent createMetricEvent(final String source) {
        // The marketplace designator is read from Localization for every event, so each event
        // shows the marketplace current when it is recorded.
        final MetricEvent metric = metricsFactory.createMetricEvent("AmazonAppAndroid", source);
        metric.addString("AmazonAppAndroid:marketplace",
                ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getDesignator());
        return metric;
    }
}
