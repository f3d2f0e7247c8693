/*
 * Times one named latency metric on a MetricEvent. begin stamps a wall-clock start and starts the
 * named timer. finish stops the timer, logs the event, and hands the elapsed milliseconds to the
 * injected UnifiedLogger before clearing the event. finish acts only once until reset removes the
 * timer and rearms it. With a null MetricEvent, every method leaves the event untouched.
 */
package com.amazon.mShop.iss.impl.log;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.iss.impl.dagger.SearchSuggestionsComponentProvider;
import com.amazon.search.resources.debug.RetailSearchMessageLogger;

import java.util.Optional;

import javax.inject.Inject;

public class AutocompleteTimedEvent {
    @Inject
    UnifiedLogger logger;

    private final MetricEvent timedEvent;
    private Long startTime;
    private boolean isDone = false;

    private final String metricName;

    private AutocompleteTimedEvent(String name, MetricEvent metricEvent) {
        // Injection runs inside the constructor, so the logger field is set before finish can use
        // it.
        SearchSuggestionsComponentProvider.get().getComponent().inject(this);

        this.timedEvent = metricEvent;
        this.metricName = name;
    }

    /**
     * Package-private factory; UnifiedDCMLogger.newTimedEvent calls it with a version-suffixed
     * name.
     */
    static AutocompleteTimedEvent newTimedEvent(String name, MetricEvent metricEvent) {
        return new AutocompleteTimedEvent(name, metricEvent);
    }

    public void begin() {
        Optional.ofNullable(this.timedEvent)
                .ifPresent(
                        ignored -> {
                            startTime = System.currentTimeMillis();
                            timedEvent.startTimer(metricName);
                        });
    }

    public void finish() {
        // The done flag is set before the debug check, so in debug builds a first finish still
        // blocks later ones until reset.
        if (isDone) return;
        isDone = true;

        if (DebugSettings.DEBUG_ENABLED) {
            return;
        }

        Optional.ofNullable(timedEvent)
                .ifPresent(
                        metricEvent -> {
                            final long endTime = System.currentTimeMillis();
                            metricEvent.stopTimer(metricName);
                            RetailSearchMessageLogger.logMetricEvent(metricEvent);
                            // startTime is null if begin never ran, and then no latency is
                            // recorded. Otherwise, for a start of 1000 and an end of 1250, the
                            // logger gets 250 ms.
                            Optional.ofNullable(startTime)
                                    .ifPresent(
                                            st ->
                                                    logger.recordLatencyMetric(
                                                            metricEvent,
                                                            metricName,
                                                            endTime - st));
                            // Clearing after recording lets the same MetricEvent start fresh for
                            // the next begin.
                            metricEvent.clear();
                        });
    }

    public void reset() {
        Optional.ofNullable(timedEvent).ifPresent(ev -> timedEvent.removeTimer(metricName));
        // startTime is not cleared, so a finish after reset without a new begin measures from the
        // earlier start.
        isDone = false;
    }
}
