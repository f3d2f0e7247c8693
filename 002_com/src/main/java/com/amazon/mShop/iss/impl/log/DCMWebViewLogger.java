/*
 * Times three stages of the search-suggestions web view (first keystroke to first suggestion, web
 * page load, and container initialization) and records errors as metric counters. Each begin
 * method starts a timer on a concurrent metric event and stores it in a field. The matching finish
 * method passes that field to finishTimedEvent and then nulls it, so a finish without a begin is
 * reported as a not-started error instead of failing. Flags let the first-suggestion timer run
 * once per instance and the page-load timer be recorded once per begin. Failures while recording
 * an error are swallowed and logged only in debug mode.
 */
package com.amazon.mShop.iss.impl.log;

import android.content.Context;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.iss.impl.log.api.WebViewLogger;
import com.amazon.mShop.iss.impl.log.error.MetricEventException;
import com.amazon.search.resources.debug.SearchMode;
import com.amazon.search.resources.debug.RetailSearchMessageLogger;
import com.amazon.search.resources.log.BaseAbstractDCMLogger;
import com.amazon.search.resources.log.LogSettings;

public class DCMWebViewLogger extends BaseAbstractDCMLogger implements WebViewLogger {

    private MetricEvent timeToFirstSuggestionsEvent = null;
    private MetricEvent timeToLoadWebviewEvent = null;
    private MetricEvent timeToInitializeContainerEvent = null;

    /**
     * Stays true until the first keystroke, and it is never reset, so only the first keystroke on
     * an instance starts the suggestion timer.
     */
    private boolean isFirstKeyStroke = true;
    /**
     * Defaults to false, so a finish that comes before any begin still reaches finishTimedEvent
     * with a null event and reports a not-started error.
     */
    private boolean isLoaded;

    private boolean isFirstSuggestion = true;

    public DCMWebViewLogger(Context context, LogSettings bundle) {
        super(context, bundle);
    }

    @Override
    public void logIfFirstKeyStroke() {
        if (isFirstKeyStroke) {
            isFirstKeyStroke = false;
            timeToFirstSuggestionsEvent = beginTimedEvent(MetricName.TimeToFirstSuggestion);
        }
    }

    @Override
    public void searchSuggestionsFirstEntryShown() {
        // Suggestions shown before any keystroke are ignored, and the first-suggestion slot stays
        // open for a later keystroke.
        if (!isFirstKeyStroke && isFirstSuggestion) {
            isFirstSuggestion = false;
            finishTimedEvent(timeToFirstSuggestionsEvent, MetricName.TimeToFirstSuggestion);
            timeToFirstSuggestionsEvent = null;
        }
    }

    @Override
    public void webPageBeginsLoading() {
        // Calling this again before the page finishes replaces the pending event, so the earlier
        // timer is never recorded.
        timeToLoadWebviewEvent = beginTimedEvent(MetricName.TimeToLoadWebPage);
        isLoaded = false;
    }

    @Override
    public void webPageFinishesLoading() {
        if (!isLoaded) {
            isLoaded = true;
            finishTimedEvent(timeToLoadWebviewEvent, MetricName.TimeToLoadWebPage);
            timeToLoadWebviewEvent = null;
        }
    }

    @Override
    public void containerFragmentBeginsInitialization() {
        timeToInitializeContainerEvent = beginTimedEvent(MetricName.TimeToInitializeContainer);
    }

    @Override
    public void containerFragmentInitialized() {
        // There is no guard here, so a second call finds the field null and reports a not-started
        // error.
        finishTimedEvent(timeToInitializeContainerEvent, MetricName.TimeToInitializeContainer);
        timeToInitializeContainerEvent = null;
    }

    /**
     * @param errorEvent error to be logged
     */
    @Override
    public void error(final Exception errorEvent) {
        error(errorEvent.getMessage(), SourceName.ISSWebView, errorEvent);
    }

    /**
     * DCM call to trigger encapsulated metrics
     */
    public void error(String error, SourceName name, final Throwable errorEvent) {
        try {
            final MetricEvent event = getMetricEvent(name);
            addEventInfo(event, error, errorEvent);
            // Each error adds exactly 1 to the counter chosen by getErrorMetric for this
            // throwable.
            recordCounter(event, getErrorMetric(errorEvent), 1);
        } catch (Throwable t) {
            if (SearchMode.debugEnabled()) {
                Log.e(TAG, "Error", t);
            }
        }
    }

    private MetricEvent getMetricEvent(SourceName sourceName) {
        return getMetricEvent("TorriFenISS", sourceName.name());
    }

    private MetricEvent getConcurrentMetricEvent(SourceName sourceName) {
        return getConcurrentMetricEvent("TorriFenISS", sourceName.name());
    }

    /**
     * Timers always use the ISSWebView source, whichever stage they measure.
     */
    private MetricEvent beginTimedEvent(MetricName name) {
        final MetricEvent event = getConcurrentMetricEvent(WebViewLogger.SourceName.ISSWebView);
        event.startTimer(name.name());
        return event;
    }

    private void finishTimedEvent(final MetricEvent event, MetricName name) {
        // A missing event is reported through error(Exception) rather than thrown.
        if (event == null) {
            error(MetricEventException.newEventNotStartedError(name.name()));
            return;
        }

        event.stopTimer(name.name());
        RetailSearchMessageLogger.logMetricEvent(event);
        metricsFactory.record(event);
    }

}
