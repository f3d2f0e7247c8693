/*
 * Sets the logging contract used by the search suggestions code: HTTP, script, container and
 * navigation errors, enum-named errors, local logcat output, and creation of
 * AutocompleteTimedEvent instances with their latency recording. The nested enums supply the names
 * behind these metrics.
 */
package com.amazon.mShop.iss.impl.log;

import android.annotation.SuppressLint;

import com.amazon.client.metrics.thirdparty.MetricEvent;

@SuppressLint("DefaultLocale")
public interface UnifiedLogger {
    void pageRequestError(int code);

    void javascriptError(int code);

    void webViewContainerError(int code);

    void navigationError(String url);

    void error(MetricName metric);

    void logLocally(String msg);

    void logErrorLocally(Throwable throwable);

    AutocompleteTimedEvent newTimedEvent(MetricName metricName);

    AutocompleteTimedEvent newTimedEvent(String metricName);

    void recordLatencyMetric(MetricEvent metricEvent, String metricName, long diff);


    /**
     * Its name() is passed as the source name when UnifiedDCMLogger builds metric events.
     */
    enum SourceName {
        ISSWebView
    }

    /**
     * Implementations use name() in the emitted metric strings, so renaming or reordering a
     * constant changes what gets reported.
     */
    enum MetricName {
        Error,
        TimeToFirstSearchFromAppStart,
        TimeToFirstSearchFromActivityReady,
        TimeToInitializeAutocomplete,
        TimeToFirstRenderedSuggestion,
        TimeToFirstKeydown,
        TimeToSearchAcceptance,
        TimeToKeyboardSearch,
        TimeToLoadWebPage,
        DuplicateISSPageLoad,
        TimeToSendFirstCompletionRequestCached,
        TimeToWarmNetworkCache,
        TimeToRetrieveResource,
        CacheHit,
        CacheMiss,
        TimeToWarmMemoryCache,
        FailedToWarmInParallel,
        FailedToObtainChildFM,
        RecentSearchesClear,
        SuggestionSelected,
        FailedToReMeasureISSLayout,
        PageFinishedBeforeStart,
        WebViewFragmentCommit,
        ActivityContextLost,
        ShopkitInitsBeforeComponent,
        LogPrefixSearchCSMNativeSide,
        JumpStart,
        FailedRealmCheck,
    }
}
