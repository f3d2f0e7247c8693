package com.amazon.mShop.navigationlinks.api.metrics;

/**
 * Records the metrics of a navigation links widget.
 */
public interface Logger {

    /** The widget started loading its links. */
    void widgetLoading();

    /** The links above the fold, with their images, are shown. */
    void widgetAtfLoaded();

    /** The widget was shown. */
    void logImpression();

    /** The widget could not be shown, for the given reason. */
    void logError(String reason);

    void logLinkClicked(int linkPosition);

    void logLinkBuilderClicked(int linkPosition);

    /** The image of the given link started loading. */
    void imageLoading(String linkId);

    /** The image of the given link was loaded. */
    void imageLoaded(String linkId);
}
