/*
 * Passes each Logger event to one MetricsManager built from the widget id, program and source
 * names. Loads go through start and stop calls matched by a key, while impressions, errors and
 * taps go through record, with the error reason or tap position as the detail.
 */
package com.amazon.mShop.navigationlinks.impl.metrics;

import com.amazon.mShop.navigationlinks.api.metrics.Logger;

/**
 * Records the widget's events through a {@link MetricsManager}: loads as timers, the rest as
 * counts.
 */
public class LoggerImpl implements Logger {

    static final String WIDGET_LOAD = "WidgetAtfLoad";
    static final String IMAGE_LOAD = "ImageLoad";
    static final String IMPRESSION = "Impression";
    static final String ERROR = "Error";
    static final String LINK_CLICKED = "LinkClicked";
    static final String LINK_BUILDER_CLICKED = "LinkBuilderClicked";

    private final MetricsManager mMetricsManager;

    public LoggerImpl(final String widgetId, final String programName, final String sourceName) {
        mMetricsManager = new MetricsManager(widgetId, programName, sourceName);
    }

    @Override
    public void widgetLoading() {
        mMetricsManager.start(WIDGET_LOAD, WIDGET_LOAD);
    }

    @Override
    public void widgetAtfLoaded() {
        mMetricsManager.stop(WIDGET_LOAD);
    }

    @Override
    public void logImpression() {
        mMetricsManager.record(IMPRESSION);
    }

    @Override
    public void logError(final String reason) {
        mMetricsManager.record(ERROR, reason);
    }

    @Override
    public void logLinkClicked(final int linkPosition) {
        // The position goes out as decimal text, so a tap on position 3 is recorded as "3".
        mMetricsManager.record(LINK_CLICKED, String.valueOf(linkPosition));
    }

    @Override
    public void logLinkBuilderClicked(final int linkPosition) {
        mMetricsManager.record(LINK_BUILDER_CLICKED, String.valueOf(linkPosition));
    }

    @Override
    public void imageLoading(final String linkId) {
        // The key is the metric name plus the link id, so link "a1" gives "ImageLoada1". Each
        // link's image is timed under its own key, and imageLoaded must get the same id to stop
        // it.
        mMetricsManager.start(IMAGE_LOAD, IMAGE_LOAD + linkId);
    }

    @Override
    public void imageLoaded(final String linkId) {
        mMetricsManager.stop(IMAGE_LOAD + linkId);
    }
}
