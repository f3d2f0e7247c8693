package com.amazon.mShop.iss.impl.log.api;

import com.amazon.search.resources.log.LogEventHandler;
import com.amazon.searchapp.retailsearch.client.suggestions.SearchSuggestionsV2ServiceCall;
import com.amazon.searchapp.retailsearch.client.suggestions.recent.delete.DeleteSearchSuggestionServiceCall;

import java.util.Map;

/**
 * Logs metrics and errors for ISS.
 */
public interface Logger<LogEvent> {

    /**
     * Called when a key is entered into the search bar or query builder, indicating a search for suggestions.
     * Used to measure the time to first suggestion.
     */
    void searchSuggestionsFirstKeyStroke();

    /**
     * Called after search suggestions is first shown on the screen.
     * Used to measure the time to first suggestion.
     */
    void searchSuggestionsFirstEntryShown();

    /**
     * Called when the user enters a keyword or when query builder parameters change. 
     * Called each time the search box or query builder changes.
     * Used to log the latency to the first search suggestion when doing an incremental search.
     */
    LogEventHandler<LogEvent> keywordsChanged();


    /**
     * Called when any search suggestion request comes back. Once per search suggestion request.
     * Used to log latency per search suggestion request.
     *
     * @param logEvent The latency log event.
     */
    void searchSuggestionShown(LogEventHandler<LogEvent> logEvent);

    /**
     * Called to log error to the suggestions request for mShop ISS.
     *
     * @param url The URL of the request
     * @param e The exception log
     * @param call The call instance or null
     */
    void suggestionsV2SRDSError(String url, Throwable e, SearchSuggestionsV2ServiceCall call);

    /**
     * Called to log error in the delete request of recent search suggestions for mShop ISS.
     *
     * @param url The URL of the request
     * @param e The exception log
     * @param call The call instance or null
     */
    void deleteRecentSearchSuggestionsError(String url, Throwable e, DeleteSearchSuggestionServiceCall call);


    /**
     * Called when a user clicks on or otherwise selects a search suggestion.
     */
    void searchSuggestionsEngagment(Map<String, String> data);

    /**
     * Engagement counters: each call records one count for the named action.
     */
    void recordEntryVoiceInvoked();
    void recordScanItInvoked();
    void recordSnapItInvoked();
    void recordFlowInvoked();
    void recordRecentSearchCleared();
    void recordQueryBuilderUsage();
    void recordSuggestionSelected();
    /**
     * Widget template outcomes. DCMLogger records an empty or null template or widgetId as "null".
     */
    void recordTemplate(String template, String widgetId);
    void recordUnknownTemplate(String template, String widgetId);
    void recordTemplateNotEnabled(String template, String widgetId);
    void recordTemplateMissingData(String template, String widgetId);

    /**
     * Called to log any error metric.
     */
    void error(String message, Throwable e);
}
