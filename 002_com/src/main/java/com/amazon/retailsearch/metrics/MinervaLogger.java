/*
 * Turns each logger call into one metric event recorded through the Minerva wrapper service, which
 * is fetched once when the single lazily made instance is built. newEvent gives every event the
 * group and schema ids plus a source and metric name. Error events then add optional details and a
 * count of 1, plain counts add only the count, and init time adds a time instead. Search service
 * errors use the SRDSRequest source, and every other event uses Search.
 */
package com.amazon.retailsearch.metrics;

import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.retailsearch.android.api.log.RetailSearchLogger;
import com.amazon.searchapp.retailsearch.client.web.ServiceCall;

/**
 * Records the search metrics through the Minerva wrapper service: each error and each init time is
 * one event of the search group, named by its {@link SourceName}.
 */
public class MinervaLogger implements RetailSearchLogger {
    private static final String GROUP_ID = "RetailSearch";
    private static final String SCHEMA_ID = "RetailSearchMetric/1";

    /**
     * Made on the first getInstance call. Because getInstance is synchronized, concurrent first
     * calls cannot build two instances.
     */
    private static MinervaLogger instance;

    private final MinervaWrapperService minervaWrapperService;

    private MinervaLogger() {
        minervaWrapperService = ShopKitProvider.getService(MinervaWrapperService.class);
    }

    public static synchronized MinervaLogger getInstance() {
        if (instance == null) {
            instance = new MinervaLogger();
        }
        return instance;
    }

    private MinervaWrapperMetricEvent newEvent(SourceName source, String metricName) {
        MinervaWrapperMetricEvent event = minervaWrapperService.createMetricEvent(GROUP_ID, SCHEMA_ID);
        // The enum constant's name is what gets recorded, so renaming a SourceName constant
        // changes the logged data.
        event.addString("source", source.name());
        event.addString("metric", metricName);
        return event;
    }

    private void recordError(SourceName source, String message, Throwable e, ServiceCall<?> request) {
        MinervaWrapperMetricEvent event = newEvent(source, "Error");
        // Each detail is added only when non-null, so error(null, null) still records source
        // Search, metric Error and count 1.
        if (message != null) {
            event.addString("message", message);
        }
        if (e != null) {
            // Only the throwable's class name is kept, not its message or stack trace.
            event.addString("exception", e.getClass().getName());
        }
        if (request != null) {
            event.addString("serviceCall", request.getClass().getSimpleName());
        }
        event.addLong("count", 1L);
        minervaWrapperService.recordMetricEvent(event);
    }

    private void recordCount(String metricName) {
        MinervaWrapperMetricEvent event = newEvent(SourceName.Search, metricName);
        event.addLong("count", 1L);
        minervaWrapperService.recordMetricEvent(event);
    }

    @Override
    public void error(String message, Throwable e) {
        recordError(SourceName.Search, message, e, null);
    }

    @Override
    public void searchSRDSError(String message, Throwable e, ServiceCall<?> request) {
        recordError(SourceName.SRDSRequest, message, e, request);
    }

    @Override
    public void saveSearchInitTime(long initTime) {
        MinervaWrapperMetricEvent event = newEvent(SourceName.Search, "InitTime");
        // Unlike the other events, this one carries no count, just the milliseconds exactly as
        // passed in.
        event.addLong("time", initTime);
        minervaWrapperService.recordMetricEvent(event);
    }

    @Override
    public void recordIEXSearchToDetail() {
        recordCount("IEXSearchToDetail");
    }

    @Override
    public void recordIEXSearchToDetailFallback() {
        recordCount("IEXSearchToDetailFallback");
    }
}
