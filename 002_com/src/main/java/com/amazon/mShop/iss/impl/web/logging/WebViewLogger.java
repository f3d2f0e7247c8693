package com.amazon.mShop.iss.impl.web.logging;

import com.amazon.client.metrics.thirdparty.MetricEvent;

/**
 * Logs metrics and errors for ISS in web view.
 */
public interface WebViewLogger {

    /**
     * The only source; DCMWebViewLogger sends every event under it.
     */
    enum SourceName {
        ISSWebView
    }

    /**
     * Names serve as timer keys and, through error(MetricName), as error counter names; renaming
     * one changes reported metrics.
     */
    enum MetricName {
        Error,
        TimeToFirstSuggestion,
        TimeToFirstSuggestionsShown,
        TimeToLoadWebPage,
        TimeToInitializeContainer,
        TimeToSendFirstCompletionRequest,
        DuplicateISSPageLoad,
        TimeToSendFirstCompletionRequestCached,
        TimeToWarmNetworkCache,
        TimeToRetrieveResource,
        TimeToLoadWebPageCached, TimeToFirstSuggestionCached,
        CacheHit,
        CacheMiss,
        TimeToFirstSuggestionsShownCached,
        TimeToWarmMemoryCache,
        FailedToWarmInParallel,
        FailedToObtainChildFM,
        RecentSearchesClear,
        SuggestionSelected,
        FailedToReMeasureISSLayout
    }

    /**
     * Logs a page request failure
     */
    void pageRequestError(final int errorCode);

    /**
     * Logs a page JavaScript failure
     */
    void javascriptError(final int errorCode);

    /**
     * Logs a web view container error
     */
    void webViewContainerError(final int errorCode);

    /**
     * Logs a navigation error
     */
    void navigationError(final String errorMetric);

    /**
     * Logs a cache error
     */
    void cacheError(final String errorMetric);

    /**
     * Logs an error metric
     */
    void error(final MetricName metricName);

    /**
     * Logs a message locally, used for debugging.
     */
    void logLocally(final String logMessage);

    /**
     * Logs an error locally, used for debugging.
     */
    void logErrorLocally(final Throwable error);

    /**
     * Begins timing a particular event.
     *
     * @return the created log event
     */
    MetricEvent beginTimedEvent(final MetricName event);

    /**
     * Records the time of this particular event.
     */
    void finishTimedEvent(final MetricEvent logEvent, final MetricName event);

}
