package com.amazon.mobile.ssnap.metrics;

import com.amazon.client.metrics.thirdparty.DataPoint;
import com.amazon.client.metrics.thirdparty.DataPointType;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsException;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.mobile.ssnap.util.Log;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

/**
 * Converts the metric event that JavaScript passes to a {@link MetricEvent}:
 * {@code {program: 'SSNAP', source: 'cart', dataPoints: [{name: 'dp1', type: DataPointType.CT,
 * value: '10', sample: 1}]}}. The type is the ordinal of a {@link DataPointType}.
 */
public class MetricEventParser {

    private static final String TAG = MetricEventParser.class.getSimpleName();

    static final String PROGRAM_KEY = "program";
    static final String SOURCE_KEY = "source";
    private static final String DATAPOINTS_KEY = "dataPoints";
    private static final String DATAPOINT_NAME = "name";
    private static final String DATAPOINT_VALUE = "value";
    private static final String DATAPOINT_SAMPLE = "sample";
    private static final String DATAPOINT_TYPE = "type";

    private final MetricsFactory mMetricsFactory;

    public MetricEventParser(final MetricsFactory metricsFactory) {
        mMetricsFactory = metricsFactory;
    }

    protected MetricsFactory getMetricsFactory() {
        return mMetricsFactory;
    }

    /**
     * @param metricEventData the event: program and source are required, data points optional.
     * @return the event with each data point that the event accepted; a rejected one is logged and
     * skipped.
     */
    public MetricEvent toMetricEvent(final ReadableMap metricEventData) {
        final MetricEvent metricEvent = mMetricsFactory.createMetricEvent(
                metricEventData.getString(PROGRAM_KEY), metricEventData.getString(SOURCE_KEY));
        final ReadableArray dataPoints = metricEventData.hasKey(DATAPOINTS_KEY)
                ? metricEventData.getArray(DATAPOINTS_KEY) : null;
        for (int i = 0; dataPoints != null && i < dataPoints.size(); i++) {
            final ReadableMap dataPoint = dataPoints.getMap(i);
            try {
                metricEvent.addDataPoint(new DataPoint(dataPoint.getString(DATAPOINT_NAME),
                        dataPoint.getString(DATAPOINT_VALUE), dataPoint.getInt(DATAPOINT_SAMPLE),
                        DataPointType.fromInt(dataPoint.getInt(DATAPOINT_TYPE))));
            } catch (MetricsException e) {
                Log.w(TAG, "An error occurred while adding a data point to the MetricEvent", e);
            }
        }
        return metricEvent;
    }
}
