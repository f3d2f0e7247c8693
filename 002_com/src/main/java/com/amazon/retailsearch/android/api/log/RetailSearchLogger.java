package com.amazon.retailsearch.android.api.log;

import com.amazon.searchapp.retailsearch.client.web.ServiceCall;

/**
 * Records the metrics and errors of search. {@link RetailSearchLoggingProvider} hands out the
 * logger in use.
 */
public interface RetailSearchLogger {

    /**
     * Records an error of search; the throwable may be null.
     */
    void error(String message, Throwable e);

    /**
     * Records a failed call to the search service; the request may be null.
     */
    void searchSRDSError(String message, Throwable e, ServiceCall<?> request);

    /**
     * Records how long the search library took to start, in milliseconds.
     */
    void saveSearchInitTime(long initTime);

    /**
     * Records that a result opened its detail page with the image transition.
     */
    void recordIEXSearchToDetail();

    /**
     * Records that the image transition to a detail page fell back to a plain page load.
     */
    void recordIEXSearchToDetailFallback();
}
