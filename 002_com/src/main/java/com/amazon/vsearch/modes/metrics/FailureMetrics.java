/*
 * Turns failure-screen user actions into metric events sent through the A9VSMetricsHelper
 * singleton. Each public method fills a page-action template with values such as image source,
 * position, module id, string id or message type, fills the sub-page template with the view mode,
 * and hands both to a protected log method, which asks the helper for an event and logs it. The
 * card-selected methods use fixed page-action names and send the string id as extra clickstream
 * metadata under the key "mshop_stringID" instead. The helper is captured when getInstance first
 * builds this singleton, so A9VSMetricsHelper.init needs to have run before that first call.
 */
package com.amazon.vsearch.modes.metrics;

import com.a9.metrics.A9VSMetricEvent;

import java.util.HashMap;
import java.util.Map;

public class FailureMetrics {
    private static FailureMetrics mInstance;
    /**
     * Captured once in the constructor from A9VSMetricsHelper.getInstance; if the helper was not
     * yet initialized this stays null for the life of the singleton.
     */
    private final A9VSMetricsHelper mA9VSMetricsHelper;

    /**
     * Templates are filled with String.format, one argument per %s in order; for example
     * "%sDisplayed" with "Camera" gives "CameraDisplayed".
     */
    public class PageAction {
        static final String MODE_FAILURE_IMAGESOURCE_DISPLAYED = "%sDisplayed";
        static final String MODE_FAILURE_IMAGESOURCE_UPLOADSELECTED = "%sUploadSelected";
        static final String MODE_FAILURE_IMAGESOURCE_TRYAGAINSELECTED = "%sTryAgainSelected";
        static final String MODE_FAILURE_IMAGESOURCE_TYPESELECTED = "%sTypeSelected";
        /**
         * Two placeholders: image source then position, so "Camera" and "3" give
         * "CameraModuleAtPos3Displayed".
         */
        static final String MODE_FAILURE_IMAGESOURCE_MODULEATPOS_POS_DISPLAYED = "%sModuleAtPos%sDisplayed";
        /**
         * Three placeholders: image source, module id, then position, so "Camera", "M" and "2"
         * give "CameraModuleMAtPos2Displayed".
         */
        static final String MODE_FAILURE_IMAGESOURCE_MODULE_MODULEID_ATPOS_POS_DISPLAYED = "%sModule%sAtPos%sDisplayed";
        static final String MODE_FAILURE_IMAGESOURCE_MODULEATPOS_POS_SELECTED = "%sModuleAtPos%sSelected";
        static final String MODE_FAILURE_IMAGESOURCE_MODULE_MODULEID_ATPOS_POS_SELECTED = "%sModule%sAtPos%sSelected";
        static final String MODE_FAILURE_IMAGESOURCE_BACKTOSEARCHSELECTED = "%sBackToSearchSelected";
        /**
         * String id and message type are joined with no separator, so "X" with "ErrorMessage"
         * gives "XErrorMessageDisplayed".
         */
        static final String MODE_FAILURE_STRINGID_MESSAGETYPE_DISPLAYED = "%s%sDisplayed";
        static final String MODE_FAILURE_STRINGID_MESSAGETYPE_DISMISSED = "%s%sDismissed";
        static final String MODE_FAILURE_STRINGID_MESSAGETYPE_BACKTOCAMERASELECTED = "%s%sBackToCameraSelected";
        static final String MODE_FAILURE_STRINGID_ERRORMESSAGETYPESELECTED = "%sErrorMessageTypeSelected";
        /**
         * These card names carry no placeholder; the string id travels in the clickstream metadata
         * map instead of the page action.
         */
        static final String MODE_FAILURE_FRONTCARDSELECTED = "FrontCardSelected";
        static final String MODE_FAILURE_BARCODECARDSELECTED = "BarcodeCardSelected";
        static final String MODE_FAILURE_ARCARDSELECTED = "ARCardSelected";
        static final String MODE_FAILURE_SBCARACCESSORIESCARDSELECTED = "SBCarAccessoriesCardSelected";
        static final String MODE_FAILURE_SBLCARDSELECTED = "SBLCardSelected";
        static final String MODE_FAILURE_SINGLEPRODUCTCARDSELECTED = "SingleProductCardSelected";
        static final String MODE_FAILURE_IMAGESOURCE_BACKTOPRODUCTSEARCHCARDSELECTED = "%sBackToProductSearchCardSelected";
    }

    /**
     * Filled with the view mode, so a view mode of "Search" gives the sub-page type
     * "SearchFailure".
     */
    public class SubPageType {
        static final String MODE_FAILURE = "%sFailure";
    }

    /**
     * Values meant for the imageSource argument of the image-source templates.
     */
    public class ImageSource {
        public static final String IMAGESOURCE_CAMERA = "Camera";
        public static final String IMAGESOURCE_GALLERY = "Gallery";
        public static final String IMAGESOURCE_PHOTO = "Photo";

    }

    /**
     * Values meant for the messageType argument of the string-id templates.
     */
    public class MessageType {
        public static final String MESSAGETYPE_ERRORMESSAGE = "ErrorMessage";
        public static final String MESSAGETYPE_GUIDANCEMESSAGE = "GuidanceMessage";
    }

    private FailureMetrics() {
        mA9VSMetricsHelper = A9VSMetricsHelper.getInstance();
    }

    /**
     * Synchronized so concurrent first calls build only one instance and capture the helper once.
     */
    public static synchronized FailureMetrics getInstance() {
        if (null == mInstance) {
            mInstance = new FailureMetrics();
        }
        return mInstance;
    }

    public void logFailureDisplayed(String imageSource, String viewMode) {
        logMetric(String.format(PageAction.MODE_FAILURE_IMAGESOURCE_DISPLAYED, imageSource), String.format(SubPageType.MODE_FAILURE, viewMode));
    }

    public void logFailureUploadSelected(String imageSource, String viewMode) {
        logMetric(String.format(PageAction.MODE_FAILURE_IMAGESOURCE_UPLOADSELECTED, imageSource), String.format(SubPageType.MODE_FAILURE, viewMode));
    }

    public void logFailureTryAgainSelected(String imageSource, String viewMode) {
        logMetric(String.format(PageAction.MODE_FAILURE_IMAGESOURCE_TRYAGAINSELECTED, imageSource), String.format(SubPageType.MODE_FAILURE, viewMode));
    }

    public void logFailureTypeSelected(String imageSource, String viewMode) {
        logMetric(String.format(PageAction.MODE_FAILURE_IMAGESOURCE_TYPESELECTED, imageSource), String.format(SubPageType.MODE_FAILURE, viewMode));
    }
    
    public void logFailureModuleAtPosDisplayed(String imageSource, String position, String viewMode) {
        logMetric(String.format(PageAction.MODE_FAILURE_IMAGESOURCE_MODULEATPOS_POS_DISPLAYED, imageSource, position), String.format(SubPageType.MODE_FAILURE, viewMode));
    }

    /**
     * Same as the three-argument overload, but the module id is placed between "Module" and
     * "AtPos" in the page action.
     */
    public void logFailureModuleAtPosDisplayed(String imageSource, String moduleID, String position, String viewMode) {
        logMetric(String.format(PageAction.MODE_FAILURE_IMAGESOURCE_MODULE_MODULEID_ATPOS_POS_DISPLAYED, imageSource, moduleID, position), String.format(SubPageType.MODE_FAILURE, viewMode));
    }

    public void logFailureModuleAtPosSelected(String imageSource, String position, String viewMode) {
        logMetric(String.format(PageAction.MODE_FAILURE_IMAGESOURCE_MODULEATPOS_POS_SELECTED, imageSource, position), String.format(SubPageType.MODE_FAILURE, viewMode));
    }

    public void logFailureModuleAtPosSelected(String imageSource, String moduleID, String position, String viewMode) {
        logMetric(String.format(PageAction.MODE_FAILURE_IMAGESOURCE_MODULE_MODULEID_ATPOS_POS_SELECTED, imageSource, moduleID, position), String.format(SubPageType.MODE_FAILURE, viewMode));
    }

    public void logFailureBackToSearchSelected(String imageSource, String viewMode) {
        logMetric(String.format(PageAction.MODE_FAILURE_IMAGESOURCE_BACKTOSEARCHSELECTED, imageSource), String.format(SubPageType.MODE_FAILURE, viewMode));
    }

    /**
     * Differs from the two-argument logFailureDisplayed: the page action is built from string id
     * plus message type rather than from an image source.
     */
    public void logFailureDisplayed(String stringID, String messageType, String viewMode) {
        logMetric(String.format(PageAction.MODE_FAILURE_STRINGID_MESSAGETYPE_DISPLAYED, stringID, messageType), String.format(SubPageType.MODE_FAILURE, viewMode));
    }

    public void logFailureDismissed(String stringID, String messageType, String viewMode) {
        logMetric(String.format(PageAction.MODE_FAILURE_STRINGID_MESSAGETYPE_DISMISSED, stringID, messageType), String.format(SubPageType.MODE_FAILURE, viewMode));
    }

    public void logFailureBackToCameraSelected(String stringID, String messageType, String viewMode) {
        logMetric(String.format(PageAction.MODE_FAILURE_STRINGID_MESSAGETYPE_BACKTOCAMERASELECTED, stringID, messageType), String.format(SubPageType.MODE_FAILURE, viewMode));
    }

    /**
     * Only the string id is formatted here; "ErrorMessageType" is fixed text in the template.
     */
    public void logFailureErrorMessageTypeSelected(String stringID, String viewMode) {
        logMetric(String.format(PageAction.MODE_FAILURE_STRINGID_ERRORMESSAGETYPESELECTED, stringID), String.format(SubPageType.MODE_FAILURE, viewMode));
    }
    
    /**
     * The one-entry map makes the three-argument logMetric below pass its non-empty check, so this
     * event is sent with the extra metadata.
     */
    public void logFailureFrontCardSelected(String stringID, String viewMode) {
        Map<String, String> stringIdMap = new HashMap<>();
        stringIdMap.put("mshop_stringID", stringID);
        logMetric(PageAction.MODE_FAILURE_FRONTCARDSELECTED, String.format(SubPageType.MODE_FAILURE, viewMode), stringIdMap);

    }

    public void logFailureBarcodeCardSelected(String stringID, String viewMode) {
        Map<String, String> stringIdMap = new HashMap<>();
        stringIdMap.put("mshop_stringID", stringID);
        logMetric(PageAction.MODE_FAILURE_BARCODECARDSELECTED, String.format(SubPageType.MODE_FAILURE, viewMode), stringIdMap);
    }

    public void logFailureARCardSelected(String stringID, String viewMode) {
        Map<String, String> stringIdMap = new HashMap<>();
        stringIdMap.put("mshop_stringID", stringID);
        logMetric(PageAction.MODE_FAILURE_ARCARDSELECTED, String.format(SubPageType.MODE_FAILURE, viewMode), stringIdMap);
    }

    public void logFailureSBCarAccessoriesCardSelected(String stringID, String viewMode) {
        Map<String, String> stringIdMap = new HashMap<>();
        stringIdMap.put("mshop_stringID", stringID);
        logMetric(PageAction.MODE_FAILURE_SBCARACCESSORIESCARDSELECTED, String.format(SubPageType.MODE_FAILURE, viewMode), stringIdMap);
    }

    public void logFailureSBLCardSelected(String stringID, String viewMode) {
        Map<String, String> stringIdMap = new HashMap<>();
        stringIdMap.put("mshop_stringID", stringID);
        logMetric(PageAction.MODE_FAILURE_SBLCARDSELECTED, String.format(SubPageType.MODE_FAILURE, viewMode), stringIdMap);
    }

    public void logFailureSingleProductCardSelected(String stringID, String viewMode) {
        Map<String, String> stringIdMap = new HashMap<>();
        stringIdMap.put("mshop_stringID", stringID);
        logMetric(PageAction.MODE_FAILURE_SINGLEPRODUCTCARDSELECTED, String.format(SubPageType.MODE_FAILURE, viewMode), stringIdMap);
    }

    /**
     * Unlike the other card-selected methods, this one formats an image source into the page
     * action and sends no metadata map.
     */
    public void logFailureBackToProductSearchCardSelected(String imageSource, String viewMode) {
        logMetric(String.format(PageAction.MODE_FAILURE_IMAGESOURCE_BACKTOPRODUCTSEARCHCARDSELECTED, imageSource), String.format(SubPageType.MODE_FAILURE, viewMode));
    }

    /**
     * pmetOnly is false, so the event is requested as a full clickstream event, not a PMET-only
     * one.
     */
    protected void logMetric(final String pageAction, final String subPageType) {
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent(pageAction, subPageType, false));
    }

    /**
     * Requests a PMET-only event but still sends it through the helper's logMetric, which also
     * refreshes PMET data points.
     */
    protected void logPMETOnlyMetric(final String pageAction, final String subPageType) {
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent(pageAction, subPageType, true));
    }

    /**
     * The elapsed time is passed through unchanged; the helper refreshes session ids but not PMET
     * data points on this path.
     */
    protected void logTimerMetric(final String pageAction, final String subPageType, final double elapsedTime) {
        mA9VSMetricsHelper.logTimerMetricToPMET(mA9VSMetricsHelper.getA9VSMetricEvent(pageAction, subPageType, true), elapsedTime);
    }

    protected void logMetric(final String pageAction, final String subPageType, final Map<String, String> extraClickstreamMetaData) {
        // Unlike the two-argument logMetric, this path checks for a missing helper and then logs
        // nothing.
        if (null != mA9VSMetricsHelper) {
            final A9VSMetricEvent a9VSMetricEvent = mA9VSMetricsHelper.getA9VSMetricEvent(pageAction, subPageType, /*pmet=*/false);
            // With null or empty metadata the built event is not logged at all; it does not fall
            // back to logging without metadata.
            if (null != extraClickstreamMetaData && extraClickstreamMetaData.size() > 0) {
                mA9VSMetricsHelper.logMetric(a9VSMetricEvent, extraClickstreamMetaData);
            }
        }
    }

}
