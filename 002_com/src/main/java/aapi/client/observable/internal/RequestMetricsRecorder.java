/*
 * Reports request metrics through a metrics factory, one event per call. Construction fixes the
 * start time, the app version and a source name, so every duration is the time since this recorder
 * was built. Count metrics send a counter of 1. Each event is tagged with the current
 * marketplace's identifier and named "<metric>/<app version>".
 */
package aapi.client.observable.internal;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.text.MessageFormat;

class RequestMetricsRecorder implements MetricsRecorder {
    private static final String PROGRAM_NAME = "AppFlow";
    private static final String SOURCE_FORMAT = "AmazonAPIAndroidClient/{0}";
    private static final String METRIC_FORMAT = "{0}/{1}";
    private static final String METRIC_CLASS = "MarketplaceID";

    private long startPoint;
    private final MetricsFactory metricsFactory;
    private final String appVersion;
    private final String sourceName;

    RequestMetricsRecorder() {
        this.startPoint = System.currentTimeMillis();
        this.metricsFactory = AndroidMetricsFactoryImpl.getInstance(ShopKitProvider.getService(ContextService.class).getAppContext());
        ApplicationInformation applicationInformation = ShopKitProvider.getService(ApplicationInformation.class);
        this.appVersion = applicationInformation.getVersionName();
        String version = applicationInformation.isBetaVersion() ? "Beta" : "";
        // A beta build gives the source suffix "BetaRelease"; any other build gives "Release".
        this.sourceName = MessageFormat.format(SOURCE_FORMAT, version + "Release");
    }

    @Override
    public void recordAndSendDurationMetric(Metric metric) {
        // Measured from construction, not from the previous metric; a recorder built at 1000 ms
        // and called at 1250 ms records 250.
        long duration = getElapsedTime();
        final MetricEvent metricEvent = metricsFactory.createMetricEvent(PROGRAM_NAME, sourceName);
        // The marketplace is looked up per event, so a switch after construction shows up in later
        // events.
        metricEvent.addString(METRIC_CLASS, ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getObfuscatedId());
        // For example, DURATION_GET_OBSERVABLE with version 3.4 is sent as timer
        // "GetObservableLatency/3.4".
        metricEvent.addTimer(MessageFormat.format(METRIC_FORMAT, metric.metricName(), appVersion), duration);
        metricsFactory.record(metricEvent);
    }

    @Override
    public void recordAndSendCountMetric(Metric metric) {
        final MetricEvent metricEvent = metricsFactory.createMetricEvent(PROGRAM_NAME, sourceName);
        metricEvent.addString(METRIC_CLASS, ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getObfuscatedId());
        // Each call sends its own event with a counter of 1; no total is held here.
        metricEvent.addCounter(MessageFormat.format(METRIC_FORMAT, metric.metricName(), appVersion), 1.0);
        metricsFactory.record(metricEvent);
    }

    private long getElapsedTime() {
        return System.currentTimeMillis() - startPoint;
    }
}
