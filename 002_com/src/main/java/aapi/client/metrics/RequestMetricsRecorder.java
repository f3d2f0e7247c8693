/*
 * Records request metrics by sending each one as a MetricsFactory event, a MinervaWrapperService
 * event, or both. The choice rests on a treatment string read once from WeblabService when the
 * recorder is built. A duration is the wall-clock milliseconds since this recorder was
 * constructed, so all durations from one instance share the same start. Each count adds 1.0. Most
 * services are fetched through ShopKitProvider in field initializers and the constructor, so they
 * must be available when the recorder is created.
 */
package aapi.client.metrics;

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

class RequestMetricsRecorder implements MetricsRecorder {
    /**
     * Never reset, so durations are cumulative. For example, calls made 120 ms and 480 ms after
     * creation report 120 and 480.
     */
    private long startPoint = System.currentTimeMillis();

    private final MinervaWrapperService minervaInstance = ShopKitProvider.getService(MinervaWrapperService.class);
    /**
     * Read once, so the routing chosen here holds for the life of this recorder.
     */
    private final String treatment = ShopKitProvider
            .getService(WeblabService.class)
            .getTreatmentWithTrigger("MSHOP_ANDROID_IMSF_UDL_568668", "C");

    private final MetricsFactory metricsFactory = AndroidMetricsFactoryImpl
            .getInstance(ShopKitProvider.getService(ContextService.class).getAppContext());
    private final String appVersion;
    private final String sourceName;
    private final String buildType;

    RequestMetricsRecorder() {
        ApplicationInformation applicationInformation = ShopKitProvider.getService(ApplicationInformation.class);
        this.appVersion = applicationInformation.getVersionName();
        // A beta build puts "Beta" in front of "Release" in the last segment of sourceName; any
        // other build uses "Release" alone.
        String betaPrefix = applicationInformation.isBetaVersion() ? "Beta" : "";
        this.buildType = "Release";
        this.sourceName = MessageFormat.format("AmazonAPIAndroidClient/{0}", betaPrefix + "Release");
    }

    @Override
    public void recordAndSendDurationMetric(Metric metric) {
        recordAndSendDurationMetric(metric.metricName());
    }

    @Override
    public void recordAndSendDurationMetric(Metric.MetricBasedOrdinalNumber metricBasedOrdinalNumber) {
        recordAndSendDurationMetric(metricBasedOrdinalNumber.metricName());
    }

    private void recordAndSendDurationMetric(String metricName) {
        long duration = System.currentTimeMillis() - startPoint;

        // "T2" sends only to MinervaWrapperService, "T1" sends to both services, and any other
        // treatment, null included, sends only to MetricsFactory.
        if ("T2".equals(treatment)) {
            recordDurationMetricToCloudWatch(metricName, duration);
        } else if ("T1".equals(treatment)) {
            recordDurationMetricToPMET(metricName, duration);
            recordDurationMetricToCloudWatch(metricName, duration);
        } else {
            recordDurationMetricToPMET(metricName, duration);
        }
    }

    private void recordDurationMetricToPMET(String metricName, long duration) {
        MetricEvent metricEvent = metricsFactory.createMetricEvent("AppFlow", sourceName);
        // The marketplace is looked up again for each event rather than cached.
        metricEvent.addString("MarketplaceID", ShopKitProvider.getService(Localization.class)
                .getCurrentMarketplace().getObfuscatedId());

        // Each event carries two timers with the same duration: the bare name, and the name
        // followed by "/" and the app version.
        String versionTimername = MessageFormat.format("{0}/{1}", metricName, appVersion);

        metricEvent.addTimer(metricName, duration);
        metricEvent.addTimer(versionTimername, duration);

        metricsFactory.record(metricEvent);
    }

    private void recordDurationMetricToCloudWatch(String metricName, long duration) {
        // Fixed identifiers are used for event creation, the same ones as in the count path. The
        // predefined keys add the app version, build type and marketplace.
        MinervaWrapperMetricEvent cwMetric = minervaInstance.createMetricEvent("hiidatsf", "wb3c/2/02330400");
        cwMetric.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
        cwMetric.addPredefined(MinervaWrapperPredefinedKeys.APP_BUILD_TYPE);
        cwMetric.addPredefined(MinervaWrapperPredefinedKeys.MARKETPLACE_ID);

        cwMetric.addString("platform", "Android");
        cwMetric.addString("MetricName", metricName);
        cwMetric.addLong("duration", duration);

        minervaInstance.recordMetricEvent(cwMetric);
    }

    @Override
    public void recordAndSendCountMetric(Metric metric) {
        recordAndSendCountMetric(metric.metricName());
    }

    @Override
    public void recordAndSendCountMetric(Metric.MetricBasedErrorCategory metricBasedErrorCategory) {
        recordAndSendCountMetric(metricBasedErrorCategory.metricName());
    }

    private void recordAndSendCountMetric(String metricName) {
        // Uses the same treatment routing as durations.
        if ("T2".equals(treatment)) {
            recordCountMetricToCloudWatch(metricName);
        } else if ("T1".equals(treatment)) {
            recordCountMetricToPMET(metricName);
            recordCountMetricToCloudWatch(metricName);
        } else {
            recordCountMetricToPMET(metricName);
        }
    }

    private void recordCountMetricToPMET(String metricName) {
        MetricEvent metricEvent = metricsFactory.createMetricEvent("AppFlow", sourceName);
        metricEvent.addString("MarketplaceID", ShopKitProvider.getService(Localization.class)
                .getCurrentMarketplace().getObfuscatedId());

        String versionCountername = MessageFormat.format("{0}/{1}", metricName, appVersion);

        // Each call adds 1.0 under both the bare name and the versioned name.
        metricEvent.addCounter(metricName, 1.0);
        metricEvent.addCounter(versionCountername, 1.0);

        metricsFactory.record(metricEvent);
    }

    private void recordCountMetricToCloudWatch(String metricName) {
        MinervaWrapperMetricEvent cwMetric = minervaInstance.createMetricEvent("hiidatsf", "wb3c/2/02330400");
        cwMetric.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
        cwMetric.addPredefined(MinervaWrapperPredefinedKeys.APP_BUILD_TYPE);
        cwMetric.addPredefined(MinervaWrapperPredefinedKeys.MARKETPLACE_ID);

        cwMetric.addString("platform", "Android");
        cwMetric.addString("MetricName", metricName);
        cwMetric.addDouble("count", 1.0);

        minervaInstance.recordMetricEvent(cwMetric);
    }
}
