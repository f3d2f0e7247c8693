/*
 * Collects the state of one deep link handling run and hands it to emitters. Callers set the
 * request URL, the preload and rescue flags and the browser type, mark timing spans against a
 * shared stopwatch and bump named counters. They record the outcome through setDeepLinkResult,
 * setDeepLinkCancelled or setDeepLinkFailed. emit then passes this object to each child
 * DeepLinkTelemetryEmitter, which reads it back through the getters, while the discrepancy event
 * is sent separately with the stored deep link id.
 */
package com.amazon.mShop.deeplink.metrics;

import android.net.Uri;

import com.amazon.mShop.deeplink.DeepLinkBounceBackType;
import com.amazon.mShop.deeplink.DeepLinkResult;
import com.amazon.mShop.deeplinkMetricUtils.Stopwatch;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeepLinkTelemetry {
    /**
     * Source of every time stored in the duration maps; values are its elapsed milliseconds, so
     * starts and stops are comparable only because they share this stopwatch.
     */
    private final Stopwatch mStopwatch;
    /**
     * Emitters run by emit in list order; may be null, in which case emit does nothing.
     */
    private final List<DeepLinkTelemetryEmitter> mChildren;
    private final String mDeeplinkId;
    private boolean clientPreloaded;
    private Uri requestUrl;
    /**
     * Null until an outcome setter runs; it tells which of deepLinkResult, failureReason or
     * cancellationReason applies.
     */
    private Outcome outcome;
    private DeepLinkResult deepLinkResult;
    private FailureReason failureReason;
    private CancellationReason cancellationReason;
    private BrowserType browserType;
    private boolean isInRescue;
    /**
     * Start and stop readings live in separate maps so either end can be missing;
     * getDurationMetricElapsed fills the gap.
     */
    private Map<DurationMetric, Long> durationMetricStartTimeMap;
    private Map<DurationMetric, Long> durationMetricEndTimeMap;
    private Map<CounterMetric, Integer> counterMetricMap;

    public boolean isClientPreloaded() {
        return clientPreloaded;
    }

    public void setClientPreloaded(boolean clientPreloaded) {
        this.clientPreloaded = clientPreloaded;
    }

    public Uri getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(Uri requestUrl) {
        this.requestUrl = requestUrl;
    }

    public Outcome getOutcome() {
        return outcome;
    }

    public DeepLinkResult getDeepLinkResult() {
        return deepLinkResult;
    }

    public CancellationReason getCancellationReason() {
        return cancellationReason;
    }

    public FailureReason getFailureReason() {
        return failureReason;
    }

    public BrowserType getBrowserType() {
        return browserType;
    }

    public Map<CounterMetric, Integer> getCounterMetricMap() {
        return counterMetricMap;
    }

    public boolean isInRescue() {
        return isInRescue;
    }

    public void setInRescue(boolean isInRescue) {
        this.isInRescue = isInRescue;
    }

    /**
     * The map capacities are only sizing hints; any number of metrics can be stored.
     */
    public DeepLinkTelemetry(Stopwatch stopwatch, List<DeepLinkTelemetryEmitter> children, String deeplinkId) {
        this.mStopwatch = stopwatch;
        this.mChildren = children;
        mDeeplinkId = deeplinkId;
        durationMetricStartTimeMap = new HashMap<>(6);
        durationMetricEndTimeMap = new HashMap<>(6);
        counterMetricMap = new HashMap<>(1);
    }

    /**
     * Each outcome setter replaces the outcome but not the other setters' fields, so a result set
     * after a failure makes the run COMPLETE while failureReason stays set.
     */
    public void setDeepLinkResult(DeepLinkResult deepLinkResult) {
        this.outcome = Outcome.COMPLETE;
        this.deepLinkResult = deepLinkResult;
    }

    public void setDeepLinkCancelled(CancellationReason cancellationReason) {
        this.outcome = Outcome.CANCELLED;
        this.cancellationReason = cancellationReason;
    }

    public void setDeepLinkFailed(FailureReason failureReason) {
        this.outcome = Outcome.FAILED;
        this.failureReason = failureReason;
    }

    /**
     * Both trace overloads have empty bodies, so tracing calls have no effect.
     */
    public void trace(Class klass, String message) {
    }

    public void trace(Object object, String message) {
    }

    /**
     * Copies the bounce-back type onto the local BrowserType; null or any constant without a
     * matching case clears the browser type.
     */
    public void setOpenedBrowser(DeepLinkBounceBackType bounceBackType) {
        if (bounceBackType == null) {
            this.browserType = null;
            return;
        }

        switch (bounceBackType) {
            case NONE:
                this.browserType = BrowserType.NONE;
                break;
            case CHROME:
                this.browserType = BrowserType.CHROME;
                break;
            case DEFAULT_BROWSER:
                this.browserType = BrowserType.DEFAULT_BROWSER;
                break;
            default:
                this.browserType = null;
        }
    }

    /**
     * A second start overwrites the earlier reading rather than adding to it; the same holds for
     * stop.
     */
    public void startDurationMetric(DurationMetric metric) {
        durationMetricStartTimeMap.put(metric, mStopwatch.elapsedMillis());
    }

    public void stopDurationMetric(DurationMetric metric) {
        durationMetricEndTimeMap.put(metric, mStopwatch.elapsedMillis());
    }

    /**
     * Example: started at 200 ms and stopped at 950 ms gives 750; started at 200 and never stopped
     * with the stopwatch at 1200 gives 1000; never started but stopped at 300 gives 300; a stop
     * before the start is clamped to 0.
     */
    public long getDurationMetricElapsed(DurationMetric metric) {
        Long endTime = durationMetricEndTimeMap.get(metric);
        if (endTime == null) {
            endTime = mStopwatch.elapsedMillis();
        }

        Long startTime = durationMetricStartTimeMap.get(metric);
        if (startTime == null) {
            startTime = 0L;
        }

        return Math.max(endTime - startTime, 0L);
    }

    /**
     * True if either end was recorded, so a span that was started but not stopped counts as
     * recorded.
     */
    public boolean isDurationMetricRecorded(DurationMetric metric) {
        return durationMetricEndTimeMap.containsKey(metric) || durationMetricStartTimeMap.containsKey(metric);
    }

    /**
     * Counters never incremented read as 0.
     */
    public int getCounter(CounterMetric metric) {
        return counterMetricMap.getOrDefault(metric, 0);
    }

    /**
     * The first increment stores 1; the null check covers a key mapped to null, since getOrDefault
     * returns that stored null rather than the default.
     */
    public void incrementCounter(CounterMetric metric) {
        Integer count = counterMetricMap.getOrDefault(metric, 0);
        if (count == null) {
            count = 0;
        }

        counterMetricMap.put(metric, ++count);
    }

    /**
     * Passes this object to each child in list order; an exception from one emitter stops the
     * later ones.
     */
    public void emit() {
        if (mChildren == null) {
            return;
        }

        for (DeepLinkTelemetryEmitter emitter : mChildren) {
            emitter.emit(this);
        }
    }

    /**
     * Runs independently of the child emitters and the outcome; only the deep link id given to the
     * constructor is sent.
     */
    public void emitClientSideServerSideDeepLinkDiscrepanciesEvent() {
        ClientSideServerSideDeepLinkDiscrepanciesEventEmitter.emit(mDeeplinkId);
    }

    public enum Outcome {
        COMPLETE,
        CANCELLED,
        FAILED,
    }

    public enum FailureReason {
        UNEXPECTED_TELEMETRY_STATE
    }

    /**
     * Keys for the start and stop maps; a metric with no readings still yields a value from
     * getDurationMetricElapsed.
     */
    public enum DurationMetric {
        DeepLinkResolveTime("DeepLinkResolveTime"),
        StartupLatency("StartupLatency"),
        TotalLatency("TotalLatency"),
        OldStyleTotalLatency("OldStyleTotalLatency"),
        StrategyLatency("StrategyLatency"),
        ServiceCallLatency("ServiceCallLatency"),
        RescueModeClientCallLatency("RescueModeClientCallLatency"),
        UrlLaunchLatency("UrlLaunchLatency"),
        BroadcastDeepLinkStartNotificationLatency("BroadcastDeepLinkStartNotificationLatency"),
        BroadcastDeepLinkFinishNotificationLatency("BroadcastDeepLinkFinishNotificationLatency"),
        OpenInAppDuration("OpenInAppDuration"),
        OpenInBrowserDuration("OpenInBrowserDuration"),
        TinyUrlLatency("TinyUrlLatency"),
        DetailPageLatency("DetailPageLatency");

        private final String name;

        DurationMetric(String metricName) {
            this.name = metricName;
        }
    }

    /**
     * Keys for counterMetricMap, each carrying a dotted metric name.
     */
    public enum CounterMetric {
        NoMatchingPreloadTag("DeepLink.PreloadHandler.NoMatchingPreloadTag"),
        AppVersionNotRecognized("DeepLink.AppVersion.NotRecognized"),
        SunsetVersionNotRecognized("DeepLink.SunsetVersion.NotRecognized"),
        TinyUrlRequestRedirect("DeepLink.tinyUrl.Successful.Redirect"),
        TinyUrlRequestNoRedirect("DeepLink.tinyUrl.Successful.NoRedirect"),
        TinyUrlRequestException("DeepLink.tinyUrl.Exception"),
        LanguageParameterPresent("DeepLink.LanguageParameter.Present"),
        LanguageParameterMismatch("DeepLink.LanguageParameter.Mismatch"),
        LanguageParameterRemoved("DeepLink.LanguageParameter.Removed"),
        LanguageFolderPresent("DeepLink.LanguageFolder.Present"),
        LanguageFolderMismatch("DeepLink.LanguageFolder.Mismatch"),
        LanguageFolderRemoved("DeepLink.LanguageFolder.Removed");

        private final String name;

        CounterMetric(String metricName) {
            this.name = metricName;
        }
    }

    public enum CancellationReason {
        USER_CHOICE
    }

    public enum BrowserType {
        DEFAULT_BROWSER,
        CHROME,
        NONE
    }
}
