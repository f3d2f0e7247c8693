/*
 * Builds and sends search-results metric events. Each public method formats a page-action name
 * from a template, wraps the mode key as the sub-page type "<key>SR", and hands both to
 * A9VSMetricsHelper, often with a map of clickstream data points. One lazily created instance,
 * reached through the synchronized getInstance, holds the helper fetched at construction.
 * ModesMetricsWrapper calls in with the image-source name already resolved from the page type and
 * with tag sets already joined into strings.
 */
package com.amazon.vsearch.modes.metrics;

import com.a9.metrics.A9VSMetricEvent;

import java.util.HashMap;
import java.util.Map;

public class SearchResultsMetrics{

    /**
     * Created on the first getInstance call. The synchronized getter stops two threads from each
     * building an instance.
     */
    private static SearchResultsMetrics mInstance;
    /**
     * Fetched once in the constructor and shared by every log method.
     */
    private final A9VSMetricsHelper mA9VSMetricsHelper;

    public static synchronized SearchResultsMetrics getInstance() {
        if (mInstance == null) {
            mInstance = new SearchResultsMetrics();
        }
        return mInstance;
    }

    private SearchResultsMetrics() {
        mA9VSMetricsHelper = A9VSMetricsHelper.getInstance();
    }

    /**
     * Sub-page type template: mode key "ModeA" formats to "ModeASR".
     */
    public class SubPageType {
        static final String MODE_SR = "%sSR";
    }

    /**
     * Action templates. Where two %s appear, the image source comes first and the result-type
     * string second.
     */
    public class PageAction {
        static final String MODE_SR_IMAGESOURCE_RESULTTYPE_RESULTSDISPLAYED = "%s%sResultsDisplayed";
        static final String MODE_SR_IMAGESOURCE_RESULTTYPE_DPRESULTSDISPLAYED = "%s%sDPResultsDisplayed";
        static final String MODE_SR_AUTHENTICITYPUBLICCODERESULTSDISPLAYED = "AuthenticityPublicCodeResultsDisplayed";
        static final String MODE_SR_IMAGESOURCE_RESULTTYPE_RESULTSBLENDED = "%s%sResultsBlended";
        static final String MODE_SR_IMAGESOURCE_RESULTTYPE_BACKTOCAMERASELECTED = "%s%sBackToCameraSelected";
        static final String MODE_SR_IMAGESOURCE_BLENDEDBACKTOCAMERASELECTED = "%sBlendedBackToCameraSelected";
        static final String MODE_SR_PHOTOBLENDEDBACKTOPHOTOSELECTED = "PhotoBlendedBackToPhotoSelected";
        static final String MODE_SR_PHOTO_RESULTTYPE_BACKTOPHOTOSELECTED = "Photo%sBackToPhotoSelected";
        static final String MODE_SR_IMAGESOURCE_RESULTSBLENDED = "%sResultsBlended";
        static final String MODE_SR_IMAGESOURCE_TAPTOADDICONSELECTED = "%sTapToAddIconSelected";
        static final String MODE_SR_IMAGESOURCE_TAGUNSELECTED = "%sTagUnselected";
        static final String MODE_SR_IMAGESOURCE_SEARCHTERMSSCROLLED = "%sSearchTermsScrolled";
        static final String MODE_SR_RESULTTYPE_REDIRECTED = "%sRedirected";
        static final String MODE_SR_VLADCALLFAILED = "VLADCallFailed";
    }

    /**
     * Names returned by ModesMetricsWrapper.getImageSource; they fill the leading %s of most
     * action names.
     */
    public class ImageSource {
        public static final String IMAGESOURCE_CAMERA = "Camera";
        public static final String IMAGESOURCE_GALLERY = "Gallery";
        public static final String IMAGESOURCE_PHOTO = "Photo";
    }

    /**
     * Event without extra data points, built with the flag false.
     */
    protected void logMetric(final String pageAction,
                             final String subPageType) {
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent(pageAction, subPageType, false));
    }

    /**
     * Like the two-argument logMetric, but builds the event with the flag true.
     */
    protected void logPMETOnlyMetric(final String pageAction,
                                     final String subPageType) {
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent(pageAction, subPageType, true));
    }

    /**
     * Builds an event with the flag true and sends it with a duration through
     * logTimerMetricToPMET.
     */
    protected void logTimerMetric(final String pageAction,
                                  final String subPageType, double timerValue) {
        mA9VSMetricsHelper.logTimerMetricToPMET(mA9VSMetricsHelper.getA9VSMetricEvent(pageAction, subPageType, true), timerValue);
    }

    protected void logMetric(final String pageAction,
                             final String subPageType,
                             final Map<String, String> clickstreamDataPoints) {
        // Logs nothing if the helper is null or the map is null or empty. Every public caller here
        // puts at least one key, so the size check passes even when the values put are null.
        if (mA9VSMetricsHelper != null) {
            A9VSMetricEvent a9VSMetricEvent = mA9VSMetricsHelper.getA9VSMetricEvent(pageAction, subPageType, false);
            if (clickstreamDataPoints != null && clickstreamDataPoints.size() > 0) {
                mA9VSMetricsHelper.logMetric(a9VSMetricEvent, clickstreamDataPoints);
            }
        }
    }

    public void logSRResultsDisplayed(final String mshopQueryIds,
                                      final String imageSource,
                                      final String metricString, final String modeSubPageType) {
        // Example: imageSource "Camera", metricString "Foo" and key "ModeA" give action
        // "CameraFooResultsDisplayed" and sub-page type "ModeASR".
        Map<String, String> clickstreamDataPoints = new HashMap<>();
        clickstreamDataPoints.put("mshop_queryIds", mshopQueryIds);
        logMetric(String.format(PageAction.MODE_SR_IMAGESOURCE_RESULTTYPE_RESULTSDISPLAYED, imageSource, metricString),
                String.format(SubPageType.MODE_SR, modeSubPageType), clickstreamDataPoints);
    }

    public void logSRDPResultsDisplayed(final String mshopQueryIds,
                                      final String asin,
                                      final String imageSource,
                                      final String metricString, final String modeSubPageType) {
        Map<String, String> clickstreamDataPoints = new HashMap<>();
        clickstreamDataPoints.put("mshop_queryIds", mshopQueryIds);
        // The DP variant adds asin as a second data point next to the query ids.
        clickstreamDataPoints.put("mshop_ASIN", asin);
        logMetric(String.format(PageAction.MODE_SR_IMAGESOURCE_RESULTTYPE_DPRESULTSDISPLAYED, imageSource, metricString),
                String.format(SubPageType.MODE_SR, modeSubPageType), clickstreamDataPoints);
    }

    public void logSRAuthenticityPublicCodeResultsDisplayed(final String modeSubPageType) {
        // Fixed action name with no image source or result type; only the sub-page type changes
        // with the mode.
        logMetric(PageAction.MODE_SR_AUTHENTICITYPUBLICCODERESULTSDISPLAYED,
                String.format(SubPageType.MODE_SR, modeSubPageType));
    }

    public void logSRResultsBlended(final String mshopQueryIds,
                                    final String mshopTagsSelected,
                                    final String mshopTagsUnselected,
                                    final String imageSource,
                                    final String metricString, final String modeSubPageType) {
        Map<String, String> clickstreamDataPoints = new HashMap<>();
        clickstreamDataPoints.put("mshop_queryIds", mshopQueryIds);
        // Tags arrive already joined by ":" from ModesMetricsWrapper.getTags, so each set becomes
        // a single data point.
        clickstreamDataPoints.put("mshop_tagsSelected", mshopTagsSelected);
        clickstreamDataPoints.put("mshop_tagsUnselected", mshopTagsUnselected);
        logMetric(String.format(PageAction.MODE_SR_IMAGESOURCE_RESULTTYPE_RESULTSBLENDED, imageSource, metricString),
                String.format(SubPageType.MODE_SR, modeSubPageType), clickstreamDataPoints);
    }

    public void logSRResultsBlended(final String mshopQueryIds,
                                    final String mshopTagsSelected,
                                    final String mshopTagsUnselected,
                                    final String imageSource,
                                    final String modeSubPageType) {
        Map<String, String> clickstreamDataPoints = new HashMap<>();
        clickstreamDataPoints.put("mshop_queryIds", mshopQueryIds);
        clickstreamDataPoints.put("mshop_tagsSelected", mshopTagsSelected);
        clickstreamDataPoints.put("mshop_tagsUnselected", mshopTagsUnselected);
        // With no result-type string the action is just source plus ResultsBlended; Gallery gives
        // GalleryResultsBlended.
        logMetric(String.format(PageAction.MODE_SR_IMAGESOURCE_RESULTSBLENDED, imageSource),
                String.format(SubPageType.MODE_SR, modeSubPageType), clickstreamDataPoints);
    }

    public void logSRBackToCameraSelected(final String mshopQueryIds,
                                          final String imageSource,
                                          final String metricString,
                                          final String modeSubPageType) {
        Map<String, String> clickstreamDataPoints = new HashMap<>();
        clickstreamDataPoints.put("mshop_queryIds", mshopQueryIds);
        // The action keeps the image source even when it is Photo or Gallery, for example
        // "PhotoFooBackToCameraSelected" for metricString "Foo".
        logMetric(String.format(PageAction.MODE_SR_IMAGESOURCE_RESULTTYPE_BACKTOCAMERASELECTED, imageSource, metricString),
                String.format(SubPageType.MODE_SR, modeSubPageType), clickstreamDataPoints);
    }

    public void logSRBlendedBackToCameraSelected(final String mshopQueryIds,
                                                 final String mshopTagsSelected,
                                                 final String mshopTagsUnselected,
                                                 final String imageSource,
                                                 final String modeSubPageType) {
        Map<String, String> clickstreamDataPoints = new HashMap<>();
        clickstreamDataPoints.put("mshop_queryIds", mshopQueryIds);
        clickstreamDataPoints.put("mshop_tagsSelected", mshopTagsSelected);
        clickstreamDataPoints.put("mshop_tagsUnselected", mshopTagsUnselected);
        // Only the image source fills this template, so Camera gives
        // CameraBlendedBackToCameraSelected.
        logMetric(String.format(PageAction.MODE_SR_IMAGESOURCE_BLENDEDBACKTOCAMERASELECTED, imageSource),
                String.format(SubPageType.MODE_SR, modeSubPageType), clickstreamDataPoints);
    }

    public void logSRPhotoBackToPhotoSelected(final String mshopQueryIds,
                                          final String metricString,
                                          final String modeSubPageType) {
        Map<String, String> clickstreamDataPoints = new HashMap<>();
        clickstreamDataPoints.put("mshop_queryIds", mshopQueryIds);
        // The Photo prefix is fixed in the template, so metricString alone fills it; "Foo" gives
        // PhotoFooBackToPhotoSelected.
        logMetric(String.format(PageAction.MODE_SR_PHOTO_RESULTTYPE_BACKTOPHOTOSELECTED, metricString),
                String.format(SubPageType.MODE_SR, modeSubPageType), clickstreamDataPoints);
    }

    public void logSRPhotoBlendedBackToPhotoSelected(final String mshopQueryIds,
                                                 final String mshopTagsSelected,
                                                 final String mshopTagsUnselected,
                                                 final String modeSubPageType) {
        Map<String, String> clickstreamDataPoints = new HashMap<>();
        clickstreamDataPoints.put("mshop_queryIds", mshopQueryIds);
        clickstreamDataPoints.put("mshop_tagsSelected", mshopTagsSelected);
        clickstreamDataPoints.put("mshop_tagsUnselected", mshopTagsUnselected);
        // Fixed action name; the tag and query data points are the only per-call detail besides
        // the mode.
        logMetric(PageAction.MODE_SR_PHOTOBLENDEDBACKTOPHOTOSELECTED,
                String.format(SubPageType.MODE_SR, modeSubPageType), clickstreamDataPoints);
    }

    public void logSRRedirected(final String metricString, final String modeSubPageType) {
        // Sends no data points and goes through the two-argument logMetric, so it has no map check
        // that could skip it.
        logMetric(String.format(PageAction.MODE_SR_RESULTTYPE_REDIRECTED, metricString),
                String.format(SubPageType.MODE_SR, modeSubPageType));
    }

    public void logSRTapToAddIconSelected(final String imageSource, final String modeSubPageType) {
        logMetric(String.format(PageAction.MODE_SR_IMAGESOURCE_TAPTOADDICONSELECTED, imageSource),
                String.format(SubPageType.MODE_SR, modeSubPageType));
    }

    public void logSRTagUnselected(final String tag, final String imageSource, final String modeSubPageType) {
        Map<String, String> clickstreamDataPoints = new HashMap<>();
        // One tag per event, stored under mshop_tag rather than in the joined mshop_tagsSelected
        // used by the blended events.
        clickstreamDataPoints.put("mshop_tag", tag);
        logMetric(String.format(PageAction.MODE_SR_IMAGESOURCE_TAGUNSELECTED, imageSource),
                String.format(SubPageType.MODE_SR, modeSubPageType), clickstreamDataPoints);
    }

    public void logSRSearchTermsScrolled(final String imageSource, final String modeSubPageType) {
        logMetric(String.format(PageAction.MODE_SR_IMAGESOURCE_SEARCHTERMSSCROLLED, imageSource),
                String.format(SubPageType.MODE_SR, modeSubPageType));
    }

    public void logSRVLADCallFailed(final String modeSubPageType) {
        // Fixed action name carrying only the mode's sub-page type.
        logMetric(PageAction.MODE_SR_VLADCALLFAILED, String.format(SubPageType.MODE_SR, modeSubPageType));
    }
}
