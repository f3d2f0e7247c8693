/*
 * Wraps one WebViewLogger timed event so it is recorded at most once. Construction injects the
 * logger and starts the timer, and finishedTimedEvent stops and records it.
 */
package com.amazon.mShop.iss.impl.web.logging;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.iss.impl.dagger.SearchSuggestionsComponentProvider;

import javax.inject.Inject;

public class AutocompleteTimedEvent {

    @Inject
    WebViewLogger logger;

    /**
     * Set on the first finish; later calls return early, so repeated finishes never record the
     * event twice.
     */
    private boolean isDone = false;
    private final MetricEvent event;
    private final WebViewLogger.MetricName metricName;

    private AutocompleteTimedEvent(final WebViewLogger.MetricName metricName) {
        // Injection must come first because the next line uses the injected logger.
        SearchSuggestionsComponentProvider.get().getComponent().inject(this);
        event = logger.beginTimedEvent(metricName);
        this.metricName = metricName;
    }

    public static AutocompleteTimedEvent beginTimedEvent(final WebViewLogger.MetricName metricName) {
        return new AutocompleteTimedEvent(metricName);
    }

    /**
     * Records the time of this particular event.
     */
    public void finishedTimedEvent() {
        if (isDone) {
            return;
        }
        isDone = true;
        logger.finishTimedEvent(event, metricName);
    }

}
