/*
 * Turns search logger calls into metric events: each event is built under the program name from
 * RetailSearchLoggingConfig and a SourceName, filled in, and recorded through helpers of
 * BaseAbstractDCMLogger. Errors become a counter of 1 under a metric name derived from the
 * throwable, while the init time is recorded once per instance as a timer.
 */
package com.amazon.retailsearch.metrics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.retailsearch.android.api.log.RetailSearchLogger;
import com.amazon.search.resources.debug.SearchMode;
import com.amazon.search.resources.log.BaseAbstractDCMLogger;
import com.amazon.search.resources.log.LogSettings;
import com.amazon.search.resources.log.MetricName;
import com.amazon.searchapp.retailsearch.client.web.ServiceCall;

/**
 * Responsible for logging metrics about Search requests and errors
 */
@SuppressLint("DefaultLocale")
public class RetailSearchDCMLogger extends BaseAbstractDCMLogger implements RetailSearchLogger {

    private static final String TAG = RetailSearchDCMLogger.class.getSimpleName();

    private RetailSearchLoggingConfig config;

    private MetricEvent searchInitTimer = null;

    public RetailSearchDCMLogger(Context context, RetailSearchLoggingConfig config, LogSettings logSettings) {
        super(context, logSettings);
        this.config = config;
    }

    /**
     * Records whenever a SRDS call fails with an exception
     *
     * @param request request used
     */
    @Override
    public void searchSRDSError(String message, Throwable e, ServiceCall<?> request) {
        MetricEvent metricEvent = getSearchMetricEvent(SourceName.SRDSRequest);
        addEventInfo(metricEvent, message, e);

        // Service call details are added only when a request is given; a null request still
        // records the error counter.
        if (request != null) {
            addServiceCallInfo(metricEvent, request);
        }
        recordCounter(metricEvent, getErrorMetric(e), 1);
    }

    @Override
    public void error(String message, Throwable e) {
        // Any failure while building or recording the metric is caught here, so error never throws
        // to its caller; the failure is written to the Android log only in debug mode.
        try {
            MetricEvent metricEvent = getSearchMetricEvent(SourceName.Search);
            addEventInfo(metricEvent, message, e);
            recordCounter(metricEvent, getErrorMetric(e), 1);
        } catch (Throwable e1) {
            if (SearchMode.debugEnabled()) {
                Log.e(TAG, "Error", e1);
            }
        }
    }

    @Override
    public void saveSearchInitTime(long initTime) {
        // Only the first init time per instance is recorded; later calls are ignored.
        if (searchInitTimer == null) {
            searchInitTimer = getSearchMetricEvent(SourceName.Search);
            // The timer is named by MetricName.InitTime and recorded directly through
            // metricsFactory rather than as a counter.
            searchInitTimer.addTimer(MetricName.InitTime.name(), initTime);
            metricsFactory.record(searchInitTimer);
        }
    }

    @Override
    public void recordIEXSearchToDetail() {
        // Each call adds one to the IEXSearchToDetail counter on a fresh Search event; the
        // fallback method below does the same for its own metric name.
        recordCounter(getSearchMetricEvent(SourceName.Search), MetricName.IEXSearchToDetail.name(), 1);
    }

    @Override
    public void recordIEXSearchToDetailFallback() {
        recordCounter(getSearchMetricEvent(SourceName.Search), MetricName.IEXSearchToDetailFallback.name(), 1);
    }

    /**
     * Retrieve a MetricEvent for Search
     *
     * @param source source of the event
     * @return a new MetricEvent with the correct programName and source
     */
    private MetricEvent getSearchMetricEvent(SourceName source) {
        return getMetricEvent(config.getSearchProgramName(), source.name());
    }

}
