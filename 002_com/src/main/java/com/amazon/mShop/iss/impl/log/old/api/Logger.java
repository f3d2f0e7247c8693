/*
 * Contract for suggestion logging, generic in the event type: a latency start/stop pair, error
 * reports for the suggestion and recent-search-delete calls, and one-count engagement actions.
 */
package com.amazon.mShop.iss.impl.log.old.api;

import com.amazon.search.resources.log.LogEventHandler;
import com.amazon.searchapp.retailsearch.client.suggestions.SearchSuggestionsV2ServiceCall;
import com.amazon.searchapp.retailsearch.client.suggestions.recent.delete.DeleteSearchSuggestionServiceCall;

import java.util.Map;

public interface Logger<LogEvent> {


    /**
     * Returns the handle that must be given back to searchSuggestionShown to close the
     * measurement.
     */
    LogEventHandler<LogEvent> keywordsChanged();

    void searchSuggestionShown(LogEventHandler<LogEvent> logEvent);

    void suggestionsV2SRDSError(String message, Throwable throwable, SearchSuggestionsV2ServiceCall call);

    void deleteRecentSearchSuggestionsError(String message, Throwable throwable, DeleteSearchSuggestionServiceCall call);

    /**
     * Map keys and values become string attributes of one engagement event.
     */
    void searchSuggestionsEngagment(Map<String, String> targetInfo);

    void recordEntryVoiceInvoked();

    void recordScanItInvoked();

    void recordSnapItInvoked();

    void recordFlowInvoked();

    void recordRecentSearchCleared();

    void recordQueryBuilderUsage();

    void recordSuggestionSelected();

    void error(String message, Throwable throwable);

}
