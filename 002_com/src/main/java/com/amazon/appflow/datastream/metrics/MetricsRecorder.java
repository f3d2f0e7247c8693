/*
 * Sends duration and count metrics for one unit of work: the constructor captures the start time,
 * an experiment treatment, the metrics factory and app build details from ShopKitProvider
 * services, and each public call routes by treatment to either the Minerva wrapper or the
 * MetricsFactory. Durations are measured from construction, so a recorder should be created when
 * the timed work begins, and it can emit several metrics against that same start.
 */
package com.amazon.appflow.datastream.metrics;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.text.MessageFormat;

public class MetricsRecorder {
    private static final String PMET_APP_PROGRAM_NAME = "AppFlow";

    /**
     * Wall-clock start in milliseconds; every duration this instance reports is measured from
     * here, and it is never reset.
     */
    private final long startPoint;

    private final MinervaWrapperService minervaInstance;
    private final String treatment;

    private final MetricsFactory metricsFactory;

    private final String appVersion;
    private final String sourceName;
    private final String buildType;

    public MetricsRecorder(){
        this.startPoint = System.currentTimeMillis();

        this.minervaInstance = ShopKitProvider.getService(MinervaWrapperService.class);
        // Read once per recorder, so every metric from this instance follows the same route.
        this.treatment = ShopKitProvider.getService(WeblabService.class).getTreatmentWithTrigger("MSHOP_ANDROID_IMSF_UDL_666253", "C");

        ContextService contextService = ShopKitProvider.getService(ContextService.class);
        metricsFactory = AndroidMetricsFactoryImpl.getInstance(contextService.getAppContext());

        ApplicationInformation appInfo = ShopKitProvider.getService(ApplicationInformation.class);
        appVersion = appInfo.getVersionName();
        // Beta builds yield buildType "BetaRelease" and source name
        // "AppFlowDataStreamAndroid/BetaRelease"; other builds yield "Release" and
        // "AppFlowDataStreamAndroid/Release".
        final String appBuildType = appInfo.isBetaVersion() ? "Beta" : "";
        buildType = appBuildType + "Release";
        sourceName = MessageFormat.format("AppFlowDataStreamAndroid/{0}", appBuildType + "Release");
    }

    public void recordAndSendDurationMetric(Metrics metric){
        recordAndSendDurationMetric(metric.metricName());
    }

    public void recordAndSendCountMetric(Metrics metric){
        recordAndSendCountMetric(metric.metricName());
    }

    private void recordAndSendDurationMetric(String metricName){
        // Example: a recorder built at 1,000 ms and called at 1,250 ms reports 250 ms; since the
        // system clock can be adjusted, the difference is not guaranteed to be positive.
        final long endPoint = System.currentTimeMillis();
        final long duration = endPoint - startPoint;

        // Treatment T1 sends to CloudWatch through Minerva; everything else goes to PMET
        if ("T1".equals(treatment)){
            recordDurationMetricToCloudWatch(metricName, duration);
        } else {
            recordDurationMetricToPMET(metricName, duration);
        }
    }

    /**
     * Adds two timers with the same duration, one under the bare name and one under
     * "name/appVersion", so values can be split by version; the marketplace id is looked up on
     * every call, not cached.
     */
    private void recordDurationMetricToPMET(String metricName, long duration){
        MetricEvent metricEvent = metricsFactory.createMetricEvent(PMET_APP_PROGRAM_NAME, sourceName);
        metricEvent.addString("MarketplaceID",
                ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getObfuscatedId());
        String metricNameWithVersion = MessageFormat.format("{0}/{1}", metricName, appVersion);
        metricEvent.addTimer(metricName, duration);
        metricEvent.addTimer(metricNameWithVersion, duration);
        metricsFactory.record(metricEvent);
    }

    /**
     * The duration is sent as a double; app version and marketplace come from Minerva's predefined
     * keys, while build type, platform and metric name are explicit strings.
     */
    private void recordDurationMetricToCloudWatch(String metricName, long duration){
        MinervaWrapperMetricEvent minervaEvent = minervaInstance.createMetricEvent("a7g5l8lq", "byu2/2/03330400");
        minervaEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
        minervaEvent.addPredefined(MinervaWrapperPredefinedKeys.MARKETPLACE_ID);
        minervaEvent.addString("appBuildType", buildType);
        minervaEvent.addString("platform", "Android");
        minervaEvent.addString("MetricName", metricName);
        minervaEvent.addDouble("duration", duration);

        minervaInstance.recordMetricEvent(minervaEvent);
    }


    private void recordAndSendCountMetric(String metricName){
        // Uses the same routing rule as durations, based on the same treatment value.
        if ("T1".equals(treatment)){
            recordCountMetricToCloudWatch(metricName);
        } else {
            recordCountMetricToPMET(metricName);
        }
    }

    private void recordCountMetricToPMET(String metricName){
        MetricEvent metricEvent = metricsFactory.createMetricEvent(PMET_APP_PROGRAM_NAME, sourceName);
        metricEvent.addString("MarketplaceID",
                ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getObfuscatedId());
        String metricNameWithVersion = MessageFormat.format("{0}/{1}", metricName, appVersion);
        // Each call counts one occurrence, under both the bare and the version-suffixed name.
        metricEvent.addCounter(metricName, 1.0);
        metricEvent.addCounter(metricNameWithVersion, 1.0);
        metricsFactory.record(metricEvent);
    }

    private void recordCountMetricToCloudWatch(String metricName){
        MinervaWrapperMetricEvent minervaEvent = minervaInstance.createMetricEvent("a7g5l8lq", "byu2/2/03330400");
        minervaEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
        minervaEvent.addPredefined(MinervaWrapperPredefinedKeys.MARKETPLACE_ID);
        minervaEvent.addString("appBuildType", buildType);
        minervaEvent.addString("platform", "Android");
        minervaEvent.addString("MetricName", metricName);
        // Counts one occurrence per call, sent as a long rather than the PMET path's double
        // counter.
        minervaEvent.addLong("count", 1L);

        minervaInstance.recordMetricEvent(minervaEvent);
    }


}
