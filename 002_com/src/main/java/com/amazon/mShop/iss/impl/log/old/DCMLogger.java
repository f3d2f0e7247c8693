/*
 * Records instant-search-suggestion metrics as MetricEvents that pair the fixed program name with
 * a SourceName value as the source. keywordsChanged starts a latency timer on a concurrent event
 * and returns it wrapped in a handler. The caller must later pass that same handler to
 * searchSuggestionShown, which pops the event, stops the timer and records it. The error methods
 * build an event for their source, attach the message and throwable, and count one under a metric
 * name chosen by getErrorMetric. The engagement methods each count one under a MetricName on the
 * Engagement source.
 */
package com.amazon.mShop.iss.impl.log.old;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.iss.impl.log.old.api.Logger;
import com.amazon.search.resources.debug.RetailSearchMessageLogger;
import com.amazon.search.resources.debug.SearchMode;
import com.amazon.search.resources.log.BaseAbstractDCMLogger;
import com.amazon.search.resources.log.DCMLogEventHandler;
import com.amazon.search.resources.log.LogEventHandler;
import com.amazon.search.resources.log.LogSettings;
import com.amazon.searchapp.retailsearch.client.suggestions.SearchSuggestionsV2ServiceCall;
import com.amazon.searchapp.retailsearch.client.suggestions.recent.delete.DeleteSearchSuggestionServiceCall;

import java.util.Map;

/**
 * ISS Logging
 */
@SuppressLint("DefaultLocale")
public class DCMLogger extends BaseAbstractDCMLogger implements Logger<MetricEvent> {

    /**
     * Only name() of these values is used, as the timer or counter key on an event.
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

    /**
     * name() of each value becomes the source string of an event, so renaming a constant changes
     * the recorded source.
     */
    public enum SourceName {
        ISS,
        ISSWidgetTemplate,
        ISSSRDSRequest,
        ISSRecentSearchRequest,
        ISSRecentSearchDeleteRequest,
        PersonalizedISSSRDSRequest,
        Engagement
    }

    /**
     * Program name shared by every event built here, through both getMetricEvent and
     * getConcurrentMetricEvent.
     */
    private static String PROGRAM_NAME = "TorriFenISS";

    public DCMLogger(Context context, LogSettings logSettings) {
        super(context, logSettings);
    }

    /**
     * Pairs the fixed program name with the enum name. For example, SourceName.ISS gives program
     * "TorriFenISS" and source "ISS".
     */
    private MetricEvent getMetricEvent(SourceName sourceName) {
        return getMetricEvent(PROGRAM_NAME, sourceName.name());
    }

    /**
     * Same program and source pairing as getMetricEvent, but through the inherited concurrent
     * variant; used for the latency and engagement events that this class records itself through
     * metricsFactory.
     */
    private MetricEvent getConcurrentMetricEvent(SourceName sourceName) {
        return getConcurrentMetricEvent(PROGRAM_NAME, sourceName.name());
    }

    @Override
    public LogEventHandler<MetricEvent> keywordsChanged() {
        // Nothing is recorded here; the event only reaches metricsFactory if the returned handler
        // is later given to searchSuggestionShown.
        MetricEvent timeToFirstSuggestion =  getConcurrentMetricEvent(SourceName.ISS);
        timeToFirstSuggestion.startTimer(MetricName.ISSLatency.name());
        return new DCMLogEventHandler<>(timeToFirstSuggestion);
    }

    @Override
    public void searchSuggestionShown(LogEventHandler<MetricEvent> metricEventHandler) {
        // A null handler, or a handler that yields no event, records nothing.
        if (metricEventHandler == null) {
            return;
        }
        MetricEvent firstSuggestionTime = metricEventHandler.popEvent();
        if (firstSuggestionTime == null) {
            return;
        }
        // Stops the timer that keywordsChanged started, under the same ISSLatency key.
        firstSuggestionTime.stopTimer(MetricName.ISSLatency.name());

        RetailSearchMessageLogger.logMetricEvent(firstSuggestionTime);
        metricsFactory.record(firstSuggestionTime);
    }

    @Override
    public void suggestionsV2SRDSError(String message, Throwable throwable, SearchSuggestionsV2ServiceCall call) {
        // The call argument plays no part; the source is fixed to ISSSRDSRequest and the counter
        // name comes from the throwable.
        MetricEvent errorEvent = getMetricEvent(SourceName.ISSSRDSRequest);
        addEventInfo(errorEvent, message, throwable);
        String errorMetric = getErrorMetric(throwable);
        recordCounter(errorEvent, errorMetric, 1);
    }

    @Override
    public void deleteRecentSearchSuggestionsError(String message, Throwable throwable, DeleteSearchSuggestionServiceCall call) {
        // Same steps as suggestionsV2SRDSError, with the ISSRecentSearchDeleteRequest source.
        MetricEvent errorEvent = getMetricEvent(SourceName.ISSRecentSearchDeleteRequest);
        addEventInfo(errorEvent, message, throwable);
        String errorMetric = getErrorMetric(throwable);
        recordCounter(errorEvent, errorMetric, 1);
    }

    @Override
    public void searchSuggestionsEngagment(Map<String, String> targetInfo) {
        // A null map records nothing, while an empty map still records an Engagement event with no
        // strings.
        if (targetInfo == null) {
            return;
        }
        MetricEvent engagementEvent = getConcurrentMetricEvent(SourceName.Engagement);

        for (final String key : targetInfo.keySet()) {
            String value = targetInfo.get(key);
            // TextUtils.isEmpty is true for null and for "", so {"a":"x","b":""} adds only a=x.
            if (TextUtils.isEmpty(value)){
                continue;
            }
            engagementEvent.addString(key, value);
        }

        RetailSearchMessageLogger.logMetricEvent(engagementEvent);
        metricsFactory.record(engagementEvent);

    }

    @Override
    public void recordEntryVoiceInvoked() {
        // Each record method builds a fresh Engagement event and counts one under its own
        // MetricName.
        recordCounter(getMetricEvent(SourceName.Engagement), DCMLogger.MetricName.EntryVoiceInvoked.name(), 1 );
    }

    @Override
    public void recordScanItInvoked() {
        recordCounter(getMetricEvent(SourceName.Engagement), DCMLogger.MetricName.BarcodeInvoked.name(), 1 );
    }

    @Override
    public void recordSnapItInvoked() {
        recordCounter(getMetricEvent(SourceName.Engagement), DCMLogger.MetricName.ImageInvoked.name(), 1 );
    }

    @Override
    public void recordFlowInvoked() {
        recordCounter(getMetricEvent(SourceName.Engagement), MetricName.FlowInvoked.name(), 1 );
    }

    @Override
    public void recordRecentSearchCleared() {
        recordCounter(getMetricEvent(SourceName.Engagement), MetricName.RecentSearchesClear.name(), 1 );
    }

    @Override
    public void recordQueryBuilderUsage() {
        recordCounter(getMetricEvent(SourceName.Engagement), MetricName.QueryBuilder.name(), 1 );
    }

    @Override
    public void recordSuggestionSelected() {
        recordCounter(getMetricEvent(SourceName.Engagement), MetricName.SuggestionSelected.name(), 1 );
    }

    @Override
    public void error(String message, Throwable throwable) {
        // Any Throwable raised while building or recording the event is swallowed, so callers
        // never see logging failures; it goes to logcat only when search debug mode is on.
        try {
            MetricEvent errorEvent = getMetricEvent(SourceName.ISS);
            addEventInfo(errorEvent, message, throwable);

            String errorMetric = getErrorMetric(throwable);
            recordCounter(errorEvent, errorMetric, 1);
        } catch (Throwable th) {
            if (SearchMode.debugEnabled()) {
                Log.e(TAG, "Error", th);
            }
        }
    }
}
