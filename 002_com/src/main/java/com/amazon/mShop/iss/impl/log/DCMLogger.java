/*
 * Turns search-suggestion lifecycle callbacks into metric events and records them through the base
 * logger's metricsFactory. Every event is created under PROGRAM_NAME with a SourceName as its
 * source. Timed events come from getConcurrentMetricEvent, while one-shot counters come from
 * getMetricEvent and go through recordCounter. First-keystroke latency is held in the shared
 * currentISSEvent field between two calls. Per-request latency travels in a LogEventHandler that
 * keywordsChanged returns and searchSuggestionShown later consumes.
 */
package com.amazon.mShop.iss.impl.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.iss.impl.log.api.Logger;
import com.amazon.search.resources.debug.RetailSearchMessageLogger;
import com.amazon.search.resources.debug.SearchMode;
import com.amazon.search.resources.log.AppLog;
import com.amazon.search.resources.log.BaseAbstractDCMLogger;
import com.amazon.search.resources.log.DCMLogEventHandler;
import com.amazon.search.resources.log.LogEventHandler;
import com.amazon.search.resources.log.LogSettings;
import com.amazon.search.resources.log.MessageLogger;
import com.amazon.searchapp.retailsearch.client.suggestions.SearchSuggestionsV2ServiceCall;
import com.amazon.searchapp.retailsearch.client.suggestions.recent.delete.DeleteSearchSuggestionServiceCall;

import java.util.Map;

/**
 * Logger implementation using DCM. All MetricEvent constants for logging ISS metrics should go in this class.
 */
public class DCMLogger extends BaseAbstractDCMLogger implements Logger<MetricEvent> {
    /**
     * Used only to warn when the first-suggestion timer is stopped without having been started.
     */
    private static final MessageLogger log = AppLog.getLog(DCMLogger.class);

    /**
     * Program name shared by every event this class creates.
     */
    private static String PROGRAM_NAME = "TorriFenISS";
    private static String WIDGET_ID_KEY = "widgetId";
    private static String WIDGET_TEMPLATE_KEY = "template";
    /**
     * Written in place of a null or empty template or widget id, so both keys are present on every
     * widget event.
     */
    private static String WIDGET_NULL_VALUE = "null";

    /**
     * Each constant's name() becomes the source name of an event; Engagement groups the
     * user-action counters and the selection data.
     */
    public enum SourceName {
        ISS,
        // tracks widget impression (template)
        ISSWidgetTemplate,

        // srds request
        ISSSRDSRequest,
        // gets recent search suggestions
        ISSRecentSearchRequest,
        // removes recent search suggestions
        ISSRecentSearchDeleteRequest,

        PersonalizedISSSRDSRequest,
        // flow level metrics
        Engagement
    }

    /**
     * Each constant's name() is used as a timer or counter name inside an event.
     */
    enum MetricName {
        Error,
        TimeToFirstSuggestion,
        Info,
        ISSLatency,
        RecentSearchesClear,
        QueryBuilder,
        SuggestionSelected,
        EntryVoiceInvoked,
        BarcodeInvoked,
        ImageInvoked,
        FlowInvoked,
        Template,
        TemplateUnknown,
        TemplateNotEnabled,
        TemplateMissingData
    }
    
    public DCMLogger(final Context context, LogSettings logSettings) {
        super(context, logSettings);
    }

    /**
     * Pending first-keystroke event, set by searchSuggestionsFirstKeyStroke and reset to null once
     * searchSuggestionsFirstEntryShown records it.
     */
    private MetricEvent currentISSEvent = null;

    private MetricEvent getMetricEvent(SourceName metricName) {
        return getMetricEvent(PROGRAM_NAME, metricName.name());
    }

    private MetricEvent getConcurrentMetricEvent(SourceName metricName) {
        return getConcurrentMetricEvent(PROGRAM_NAME, metricName.name());
    }

    /**
     * For example, template "" and widgetId "w1" give template="null" and widgetId="w1".
     */
    private MetricEvent getISSWidgetMetricEvent(String template, String widgetId) {
        MetricEvent event = getMetricEvent(SourceName.ISSWidgetTemplate);
        event.addString(WIDGET_TEMPLATE_KEY, TextUtils.isEmpty(template) ? WIDGET_NULL_VALUE : template);
        event.addString(WIDGET_ID_KEY, TextUtils.isEmpty(widgetId) ? WIDGET_NULL_VALUE : widgetId);
        return event;
    }

    /**
     * Each call replaces any pending event, so if two keystrokes arrive before a suggestion is
     * shown, timing restarts from the later one and the earlier event is dropped unrecorded.
     */
    public void searchSuggestionsFirstKeyStroke() {
        currentISSEvent = getConcurrentMetricEvent(SourceName.ISS);
        currentISSEvent.startTimer(MetricName.TimeToFirstSuggestion.name());
    }

    public void searchSuggestionsFirstEntryShown() {
        // Covers a shown call with no preceding keystroke and a second shown call for the same
        // keystroke.
        if (currentISSEvent == null) {
            log.warn("An attempt was made to log ISS latency without a valid metric event");
            return;
        }

        currentISSEvent.stopTimer(MetricName.TimeToFirstSuggestion.name());
        RetailSearchMessageLogger.logMetricEvent(currentISSEvent);
        metricsFactory.record(currentISSEvent);
        // Resetting makes later shown calls no-ops until the next first keystroke, so one latency
        // is recorded per keystroke event.
        currentISSEvent = null;
    }
    /**
     * Each call gets its own event carried by the returned handler, so overlapping requests are
     * timed independently; the caller must pass the handler back to searchSuggestionShown.
     */
    public LogEventHandler<MetricEvent> keywordsChanged() {
        MetricEvent event = getConcurrentMetricEvent(SourceName.ISS);
        event.startTimer(MetricName.ISSLatency.name());
        return new DCMLogEventHandler<>(event);
    }

    public void searchSuggestionShown(LogEventHandler<MetricEvent> logEvent) {
        if (logEvent == null) {
            return;
        }

        // If the handler yields no event, nothing is stopped or recorded.
        MetricEvent event = logEvent.popEvent();
        if (event == null) {
            return;
        }

        event.stopTimer(MetricName.ISSLatency.name());
        RetailSearchMessageLogger.logMetricEvent(event);
        metricsFactory.record(event);
    }

    @Override
    public void suggestionsV2SRDSError(String srdsUrl, Throwable error, SearchSuggestionsV2ServiceCall call) {
        // The counter name is derived from the throwable by the base class, and addEventInfo
        // attaches the url and error details to the event.
        String errorMetric = getErrorMetric(error);

        MetricEvent event = getMetricEvent(SourceName.ISSSRDSRequest);
        addEventInfo(event, srdsUrl, error);
        recordCounter(event, errorMetric, 1);
    }

    @Override
    public void deleteRecentSearchSuggestionsError(String url, Throwable error, DeleteSearchSuggestionServiceCall call) {
        String errorMetric = getErrorMetric(error);

        MetricEvent event = getMetricEvent(SourceName.ISSRecentSearchDeleteRequest);
        addEventInfo(event, url, error);
        recordCounter(event, errorMetric, 1);
    }

    /**
     * A null map is ignored, and entries with a null or empty value are skipped, so
     * {"a":"1","b":""} adds only a=1.
     */
    public void searchSuggestionsEngagment(Map<String, String> data) {
        if (data == null) {
            return;
        }

        MetricEvent event = getConcurrentMetricEvent(SourceName.Engagement);
        for (String key : data.keySet()) {
            String value = data.get(key);
            if (!TextUtils.isEmpty(value)) {
                event.addString(key, value);
            }
        }
        RetailSearchMessageLogger.logMetricEvent(event);
        metricsFactory.record(event);
    }

    /**
     * This and the following engagement methods each record a counter of 1, named after their
     * MetricName, under the Engagement source.
     */
    @Override
    public void recordEntryVoiceInvoked() {
        MetricEvent event = getMetricEvent(SourceName.Engagement);
        recordCounter(event, MetricName.EntryVoiceInvoked.name(), 1);
    }

    @Override
    public void recordScanItInvoked() {
        MetricEvent event = getMetricEvent(SourceName.Engagement);
        recordCounter(event, MetricName.BarcodeInvoked.name(), 1);
    }

    @Override
    public void recordSnapItInvoked() {
        MetricEvent event = getMetricEvent(SourceName.Engagement);
        recordCounter(event, MetricName.ImageInvoked.name(), 1);
    }

    @Override
    public void recordFlowInvoked() {
        MetricEvent event = getMetricEvent(SourceName.Engagement);
        recordCounter(event, MetricName.FlowInvoked.name(), 1);
    }

    @Override
    public void recordRecentSearchCleared() {
        MetricEvent event = getMetricEvent(SourceName.Engagement);
        recordCounter(event, MetricName.RecentSearchesClear.name(), 1);
    }

    @Override
    public void recordQueryBuilderUsage() {
        MetricEvent event = getMetricEvent(SourceName.Engagement);
        recordCounter(event, MetricName.QueryBuilder.name(), 1);
    }

    @Override
    public void recordSuggestionSelected() {
        MetricEvent event = getMetricEvent(SourceName.Engagement);
        recordCounter(event, MetricName.SuggestionSelected.name(), 1);
    }

    /**
     * The four template methods differ only in the counter name recorded on the widget event.
     */
    @Override
    public void recordTemplate(String template, String widgetId) {
        MetricEvent event = getISSWidgetMetricEvent(template, widgetId);
        recordCounter(event, MetricName.Template.name(), 1);
    }

    @Override
    public void recordUnknownTemplate(String template, String widgetId) {
        MetricEvent event = getISSWidgetMetricEvent(template, widgetId);
        recordCounter(event, MetricName.TemplateUnknown.name(), 1);
    }

    @Override
    public void recordTemplateNotEnabled(String template, String widgetId) {
        MetricEvent event = getISSWidgetMetricEvent(template, widgetId);
        recordCounter(event, MetricName.TemplateNotEnabled.name(), 1);
    }

    @Override
    public void recordTemplateMissingData(String template, String widgetId) {
        MetricEvent event = getISSWidgetMetricEvent(template, widgetId);
        recordCounter(event, MetricName.TemplateMissingData.name(), 1);
    }

    @Override
    public void error(final String errorStr, final Throwable throwable) {
        // A failure while building or recording the error metric is swallowed rather than thrown
        // to the caller, and is printed to logcat only in debug search mode.
        try {
            MetricEvent event = getMetricEvent(SourceName.ISS);
            addEventInfo(event, errorStr, throwable);
            String errorMetric = getErrorMetric(throwable);
            recordCounter(event, errorMetric, 1);
        } catch (Throwable t) {
            if (SearchMode.debugEnabled()) {
                Log.e(TAG, "Error", t);
            }
        }
    }

}
