package com.amazon.mShop.iss.impl.log;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.amazon.mShop.iss.api.ISSBenchmarkLoggingService;
import com.amazon.mShop.iss.impl.dagger.SearchSuggestionsComponentProvider;

import javax.inject.Inject;

/**
 * Times the way to search. From the service's creation (the app's start, as the first screen asks
 * for it) and from the first resume of the main activity to the first tap on the search box; and,
 * from each tap, the suggestions page's start, the first suggestion shown, the first key press and
 * the search chosen, with the time from the first key press to that search.
 */
@Keep
public class ISSBenchmarkLoggingServiceImpl implements ISSBenchmarkLoggingService {
    @Inject
    UnifiedLogger logger;

    private final AutocompleteTimedEvent timeFromAppStart;
    private AutocompleteTimedEvent timeFromActivityReady;
    private boolean firstSearchTapped;

    private final AutocompleteTimedEvent timeToInitializeAutocomplete;
    private final AutocompleteTimedEvent timeToFirstRenderedSuggestion;
    private final AutocompleteTimedEvent timeToFirstKeydown;
    private final AutocompleteTimedEvent timeToSearchAcceptance;
    private final AutocompleteTimedEvent timeToKeyboardSearch;
    /** Whether a tap on the search box started the per-search timings. */
    private boolean searchStarted;
    /** Whether the customer typed since the last tap. */
    private boolean typed;

    public ISSBenchmarkLoggingServiceImpl() {
        SearchSuggestionsComponentProvider.get().getComponent().inject(this);
        timeFromAppStart = logger.newTimedEvent(UnifiedLogger.MetricName.TimeToFirstSearchFromAppStart);
        timeFromAppStart.begin();
        timeToInitializeAutocomplete = logger.newTimedEvent(UnifiedLogger.MetricName.TimeToInitializeAutocomplete);
        timeToFirstRenderedSuggestion = logger.newTimedEvent(UnifiedLogger.MetricName.TimeToFirstRenderedSuggestion);
        timeToFirstKeydown = logger.newTimedEvent(UnifiedLogger.MetricName.TimeToFirstKeydown);
        timeToSearchAcceptance = logger.newTimedEvent(UnifiedLogger.MetricName.TimeToSearchAcceptance);
        timeToKeyboardSearch = logger.newTimedEvent(UnifiedLogger.MetricName.TimeToKeyboardSearch);
    }

    @Override
    public synchronized void logIfFirstActivityResume() {
        if (timeFromActivityReady == null) {
            timeFromActivityReady = logger.newTimedEvent(UnifiedLogger.MetricName.TimeToFirstSearchFromActivityReady);
            timeFromActivityReady.begin();
        }
    }

    @Override
    public synchronized void logSearchTapped() {
        if (!firstSearchTapped) {
            firstSearchTapped = true;
            timeFromAppStart.finish();
            if (timeFromActivityReady != null) {
                timeFromActivityReady.finish();
            }
        }
        searchStarted = true;
        typed = false;
        restart(timeToInitializeAutocomplete);
        restart(timeToFirstRenderedSuggestion);
        restart(timeToFirstKeydown);
        restart(timeToSearchAcceptance);
    }

    @Override
    public synchronized void logSearchbarTextChange(String query) {
        if (searchStarted && !typed && !TextUtils.isEmpty(query)) {
            typed = true;
            timeToFirstKeydown.finish();
            restart(timeToKeyboardSearch);
        }
    }

    @Override
    public synchronized void logAutocompleteInitalized() {
        if (searchStarted) {
            timeToInitializeAutocomplete.finish();
        }
    }

    @Override
    public synchronized void logSuggestionRendered() {
        if (searchStarted) {
            timeToFirstRenderedSuggestion.finish();
        }
    }

    @Override
    public synchronized void logSearchAccepted() {
        if (searchStarted) {
            timeToSearchAcceptance.finish();
        }
        if (typed) {
            timeToKeyboardSearch.finish();
        }
    }

    private static void restart(AutocompleteTimedEvent event) {
        event.reset();
        event.begin();
    }
}
