/*
 * Builds and records one counter event per instance. The constructor prepares a metric event
 * tagged with the marketplace and widget IDs and computes the counter name. record() then adds a
 * count of one and hands the event to the factory. Any failure during preparation is only logged
 * and leaves the event null, which makes record() do nothing.
 */
package com.amazon.mShop.chicletselection.impl.metrics;

import android.text.TextUtils;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.mShop.chicletselection.impl.utils.ChicletSelectionUtils;
import com.amazon.mShop.util.DebugUtil;

/**
 * Recorder for android metrics counters
 *
 */
public class EventCountRecorder {
    private static final String TAG = EventCountRecorder.class.getSimpleName();

    private String name;
    private String data;
    private MetricEvent event;
    private MetricsFactory metricsFactory;
    private String widgetId;
    private String programName;
    private String sourceName;
    private String metricName;

    public EventCountRecorder(MetricsFactory metricsFactory, String widgetId, String programName, String sourceName, String eventName, String data) {
        this.metricsFactory = metricsFactory;
        this.widgetId = widgetId;
        this.programName = programName;
        this.sourceName = sourceName;
        this.name = eventName;
        this.data = data;
        init();
    }
    public EventCountRecorder(MetricsFactory metricsFactory, String widgetId, String programName, String sourceName, String eventName) {
        this(metricsFactory, widgetId, programName, sourceName, eventName, null);
    }

    public void init() {
        try {
            if (metricsFactory == null) {
                DebugUtil.Log.e(TAG, String.format("[%s] start() called when metricsFactory is null", name));
                return;
            }

            if (TextUtils.isEmpty(programName)) {
                // Blank program and source names fall back to fixed defaults, so loggers built
                // with only a widget ID still produce an event.
                programName = "TorriFenChicletSelection";
            }
            if (TextUtils.isEmpty(sourceName)) {
                sourceName = "ChicletSelection";
            }
            // Joins the non-empty parts with "--". Widget "w1", event "Error" and data "timeout"
            // give "w1--Error--timeout"; with no widget or data, the name is just the event name.
            metricName = (TextUtils.isEmpty(widgetId) ? "" : widgetId + "--") + name + (TextUtils.isEmpty(data) ? "" : "--" + data);
            event = metricsFactory.createMetricEvent(programName,sourceName);

            event.addString("MarketplaceID", ChicletSelectionUtils.getMarketplaceId());
            event.addString("WidgetID", widgetId);

        } catch (Throwable t) {
            DebugUtil.Log.e(TAG, String.format("[%s] Error in starting Event Timer: %s", name, t.getMessage()));
        }
    }

    public void record() {
        recordCounter(event, metricName, 1);
    }

    protected void recordCounter(MetricEvent event, String eventName, int value) {
        // Skipped when preparation failed and left the event null, when the name is empty, or when
        // the value is not positive.
        if (event != null && !TextUtils.isEmpty(eventName) && value > 0) {
            event.addCounter(eventName, value);
            metricsFactory.record(event);
        }
    }
}
