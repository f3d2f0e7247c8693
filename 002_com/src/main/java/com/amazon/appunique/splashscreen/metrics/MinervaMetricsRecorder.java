/*
 * Records each metric as a MinervaWrapperMetricEvent through MinervaWrapperService. Each method
 * builds a new event from a fixed pair of creation arguments specific to it, adds the marker under
 * its own key and a count field, and records the event.
 */
package com.amazon.appunique.splashscreen.metrics;

import com.amazon.appunique.splashscreen.config.SplashConfig;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Records metrics to Minerva
 */
public class MinervaMetricsRecorder implements MetricsRecorder {

    private final MinervaWrapperService minervaWrapperService;

    public MinervaMetricsRecorder() {
        // The service is looked up once here and reused for every event this recorder creates.
        this.minervaWrapperService = ShopKitProvider.getService(MinervaWrapperService.class);
    }

    /* Adds the count, always 1*/
    private void addCountAndRecord(MinervaWrapperMetricEvent event) {
        event.addLong("count", 1L);
        // The event is recorded only after all of its fields, including the count, have been
        // added.
        minervaWrapperService.recordMetricEvent(event);
    }

    @Override
    public void recordProgressInfoMetric(String metricMarker) {
        // The second creation argument differs for each metric method; only the marker key and
        // this argument separate progress, error and success events.
        MinervaWrapperMetricEvent metricEvent = minervaWrapperService.createMetricEvent("7w67apff", "6fhm/2/03330400");
        metricEvent.addString("progressinfomarker", metricMarker);
        addCountAndRecord(metricEvent);
    }

    @Override
    public void recordGenericErrorMetric(String metricMarker) {
        MinervaWrapperMetricEvent metricEvent = minervaWrapperService.createMetricEvent("7w67apff", "wsss/2/02330400");
        metricEvent.addString("genericerrormarker", metricMarker);
        addCountAndRecord(metricEvent);
    }

    @Override
    public void recordConfigSuccessMetric(SplashConfig newConfig, String metricMarker) {
        MinervaWrapperMetricEvent metricEvent = minervaWrapperService.createMetricEvent("7w67apff", "pvhq/2/04330400");
        // The publish date goes in as a separate timestamp field rather than being appended to the
        // marker string as DCMMetricsRecorder does.
        metricEvent.addTimestamp("configgpublishdate", newConfig.publishDate);
        metricEvent.addString("successmarker", metricMarker);
        addCountAndRecord(metricEvent);
    }
}
