package com.amazon.mShop.iss.impl.log.api;

/**
 * Interface for a WebViewLogger used in the app.
 */
public interface WebViewLogger {

    enum SourceName {
        ISSWebView,
        ISSNative
    }

    enum MetricName {
        Error,
        TimeToFirstSuggestion,
        TimeToLoadWebPage,
        TimeToInitializeContainer,
        RecentSearchesClear,
        SuggestionSelected
    }

    void logIfFirstKeyStroke();

    /**
     * Logs timers around searchSuggestionFirstEntry. This happens when we fill
     * the webview with suggestions.
     */
    void searchSuggestionsFirstEntryShown();

    /**

     Signals that a webpage will begin loading, this will begin a metric
     that records how long it takes to load the webpage
     */
    void webPageBeginsLoading();

    /**

     Signals that a webpage has finished loading, which means this will end the metric
     from webPageBeginsLoading()
     **/
    void webPageFinishesLoading();

    void containerFragmentBeginsInitialization();
    void containerFragmentInitialized();

    /**
     * Logs the error to the analytics component.
     *
     * @param errorEvent Error to be logged
     */
    void error(final Exception errorEvent);
}
