/*
 * Turns visual-search UI events into metric events, each named by a page action and a sub page
 * type string that are both passed to a shared A9VSMetricsHelper. Most public methods pick a
 * constant or a "%s" pattern from the nested constant classes, fill it with a mode, image source
 * or end status, and hand the pair to logMetric. The other paths are logMetricWithArgs, which can
 * add clickstream data points or a deep-link ref marker, and a timer path. The timer path reports
 * the time from the config-download start call to the success call. A single lazily created
 * instance holds that start time, so the two calls must come from the same instance and in that
 * order.
 */
package com.amazon.vsearch.modes.metrics;

import android.text.TextUtils;

import com.a9.metrics.A9VSMetricEvent;

import java.util.HashMap;
import java.util.Map;

public class ModesMetrics {

    /**
     * Created on the first getInstance call and kept for the life of the class, so every caller
     * shares one helper and one download start time.
     */
    private static ModesMetrics mInstance;

    /**
     * Obtained once in the constructor; every event built here comes from its getA9VSMetricEvent
     * and goes out through one of its logMetric or logTimerMetricToPMET calls.
     */
    private final A9VSMetricsHelper mA9VSMetricsHelper;

    /**
     * When the lens config download began, in milliseconds.
     */
    private long mConfigDownloadStartTime;

    /**
     * Holds the sub page type names, and its fields are package-private, so only code in this
     * package can use them. MODE is just "%s", so formatting it returns the mode string itself,
     * and the mode name becomes the sub page type.
     */
    public class SubPageType {
        static final String CAMERASEARCH = "CameraSearch";
        static final String MODESSHEET = "ModesSheet";
        static final String MODESMENU = "ModesMenu";
        static final String HELP = "Help";
        static final String ARPRODUCTPREVIEW = "ARProductPreview";
        /**
         * String.format turns a null argument into the text "null", so a null mode gives the sub
         * page type "null" rather than failing.
         */
        static final String MODE = "%s";
        static final String MODE_PHOTOGALLERYPAGE = "%sPhotoGalleryPage";
    }

    /**
     * Fills the leading "%s" of the image-source action patterns;
     * logModeFSEStarted(IMAGESOURCE_GALLERY, mode) gives the action "GalleryFSEStarted".
     */
    public class ImageSource {
        public static final String IMAGESOURCE_CAMERA = "Camera";
        public static final String IMAGESOURCE_PHOTO = "Photo";
        public static final String IMAGESOURCE_GALLERY = "Gallery";
    }

    /**
     * Fills the trailing "%s" of MODE_PHOTOSEARCHENDED_SEARCHENDSTATUS; SEARCHENDSTATUS_FAILURE
     * gives "PhotoSearchEndedFailure".
     */
    public class SearchEndStatus {
        public static final String SEARCHENDSTATUS_SUCCESS = "Success";
        public static final String SEARCHENDSTATUS_FAILURE = "Failure";
        public static final String SEARCHENDSTATUS_INTERRUPT= "Interrupt";
    }

    /**
     * Fills the second "%s" of MODE_IMAGESOURCE_FSEENDED_FSEENDSTATUS; with IMAGESOURCE_CAMERA
     * first and FSEENDSTATUS_USERINTERRUPT second, the action becomes
     * "CameraFSEEndedUserInterrupt".
     */
    public class FseEndStatus {
        public static final String FSEENDSTATUS_SUCCESS = "Success";
        public static final String FSEENDSTATUS_FAILURE = "Failure";
        public static final String FSEENDSTATUS_INTERRUPT= "Interrupt";
        public static final String FSEENDSTATUS_ERRORINTERRUPT= "ErrorInterrupt";
        public static final String FSEENDSTATUS_NETWORKINTERRUPT= "NetworkInterrupt";
        public static final String FSEENDSTATUS_USERINTERRUPT= "UserInterrupt";
    }

    /**
     * Several values here are the same text, such as "Displayed", "Closed", "BackSelected",
     * "HelpSelected" and "SessionStarted". An event is then told apart only by the sub page type
     * sent with it, so changing one of these strings changes only the events that use that
     * constant.
     */
    public class PageAction {
        static final String CAMERASEARCH_USERACTIVATED = "UserActivated";
        static final String CAMERASEARCH_SESSIONSTARTED = "SessionStarted";
        static final String CAMERASEARCH_CAMERAPERMISSIONSPRESENTED = "CameraPermissionsPresented";
        static final String MODESSHEET_DISPLAYED = "Displayed";
        static final String MODESSHEET_DISPLAYEDAFTERONBOARDING = "DisplayedAfterOnBoarding";
        static final String MODESSHEET_DISMISSED = "Dismissed";
        /**
         * Filled with the chosen mode; logModesSheetSelected("Barcode") gives the action
         * "BarcodeSelected" on the "ModesSheet" sub page.
         */
        static final String MODESSHEET_SELECTEDMODE_SELECTED = "%sSelected";
        static final String MODESSHEET_HELPSELECTED = "HelpSelected";
        static final String MODESSHEET_CLOSED = "Closed";
        static final String HELP_BACKSELECTED = "BackSelected";
        static final String ARPRODUCTPREVIEW_BROWSESHEETDISPLAYED = "BrowseSheetDisplayed";
        static final String ARPRODUCTPREVIEW_BROWSESHEETBACKSELECTED = "BrowseSheetBackSelected";
        static final String ARPRODUCTPREVIEW_ASINSELECTED = "ASINSelected";
        static final String ARPRODUCTPREVIEW_CATEGORYSELECTED = "CategorySelected";
        static final String MODE_TAPTOSTARTDISPLAYED = "TapToStartDisplayed";
        static final String MODE_TAPTOSTARTSELECTED = "TapToStartSelected";
        static final String MODE_DISPLAYED = "Displayed";
        static final String MODE_GOTITSELECTED = "GotItSelected";
        static final String MODE_MODESSHEETSELECTED = "ModesSheetSelected";
        static final String MODE_CLOSED = "Closed";
        static final String MODE_BACKSELECTED = "BackSelected";
        static final String MODE_TAPTOSTOPSELECTED = "TapToStopSelected";
        static final String MODE_SESSIONSTARTED = "SessionStarted";
        static final String MODE_SESSIONCONTINUED = "SessionContinued";
        static final String MODE_DEEPLINK = "DeepLink";
        static final String MODE_FLASHSELECTED = "FlashSelected";
        static final String MODE_HELPSELECTED = "HelpSelected";
        static final String MODE_PINCHANDZOOMSELECTED = "PinchAndZoomSelected";
        static final String MODE_PHOTOCROPPRESSSELECTED = "PhotoCropPressSelected";
        static final String MODE_PHOTOCROPTAPSELECTED = "PhotoCropTapSelected";
        static final String MODE_NETWORKERRORDISPLAYED = "NetworkErrorDisplayed";
        static final String MODE_NETWORKERRORGOTITSELECTED = "NetworkErrorGotItSelected";
        static final String MODE_FLASHONDISPLAYED = "FlashOnDisplayed";
        static final String MODE_BOUNDINGBOXDISPLAYED = "BoundingBoxDisplayed";
        static final String MODE_RESULTSSELECTED = "ResultsSelected";
        static final String MODE_CLIENTTIMEOUTWITHRESULTS = "ClientTimeoutWithResults";
        static final String MODE_SEARCHRESULTSSUPPRESSED = "SearchResultsSuppressed";
        static final String MODE_AUTHENTICITYPUBLICCODERECOGNIZED = "AuthenticityPublicCodeRecognized";
        static final String MODE_AUTHENTICITYPRIVATECODERECOGNIZED = "AuthenticityPrivateCodeRecognized";
        static final String MODE_AUTHENTICITYUNKNOWNCODERECOGNIZED = "AuthenticityUnknownCodeRecognized";
        static final String MODE_IMAGESOURCE_FSESTARTED = "%sFSEStarted";
        /**
         * Takes two arguments in order, image source then end status, and logModeFSEEnded passes
         * them in that order; swapping them would swap the two parts of the action name.
         */
        static final String MODE_IMAGESOURCE_FSEENDED_FSEENDSTATUS = "%sFSEEnded%s";
        static final String MODE_IMAGESOURCE_RESPONSEDISPLAYED = "%sResponseDisplayed";
        static final String MODE_IMAGESOURCE_NORESPONSEDISPLAYED = "%sNoResponseDisplayed";
        static final String MODE_IMAGESOURCE_PROCESSERRORDISPLAYED = "%sProcessErrorDisplayed";
        static final String MODE_IMAGESOURCE_QRCODEFAILED = "%sQRCodeFailed";
        static final String MODE_IMAGESOURCE_QRCODEVALIDATED = "%sQRCodeValidated";
        static final String MODE_IMAGESOURCE_QRCODERECOGNIZED = "%sQRCodeRecognized";
        static final String MODE_PHOTOSELECTED = "PhotoSelected";
        static final String MODE_PHOTOCROPBACKTOSEARCHSELECTED = "PhotoCropBackToSearchSelected";
        static final String MODE_PHOTOCROPRESIZESELECTED = "PhotoCropResizeSelected";
        static final String MODE_PHOTOCROPMOVEPHOTOSELECTED = "PhotoCropMovePhotoSelected";
        static final String MODE_PHOTOCROPPINCHANDZOOMSELECTED = "PhotoCropPinchAndZoomSelected";
        static final String MODE_PHOTOCROPMOVEBOXSELECTED = "PhotoCropMoveBoxSelected";
        static final String MODE_PHOTOFAILUREBACKTOPHOTOSELECTED = "PhotoFailureBackToPhotoSelected";
        static final String MODE_PHOTOPICKED = "PhotoPicked";
        static final String MODE_PHOTOSEARCHENDED_SEARCHENDSTATUS = "PhotoSearchEnded%s";
        static final String MODE_PHOTOCROPPED = "PhotoCropped";
        static final String MODE_PHOTOSEARCHSTARTED = "PhotoSearchStarted";
        static final String MODE_PHOTOGALLERYPAGE_PHOTOSUBMITTED = "PhotoSubmitted";
        static final String MODE_PHOTOGALLERYPAGE_CANCELLED = "Cancelled";
    }

    /**
     * Private, so getInstance is the only way to get an instance, and the helper field is set
     * before any log method can run.
     */
    private ModesMetrics() {
        mA9VSMetricsHelper = A9VSMetricsHelper.getInstance();
    }

    /**
     * Synchronized so that two threads making the first call cannot each create an instance and
     * end up with different download start times.
     */
    public static synchronized ModesMetrics getInstance() {
        if(mInstance == null) {
            mInstance = new ModesMetrics();
        }

        return mInstance;
    }

    /**
     * The modes-sheet methods take no arguments and always pair a fixed action with the
     * "ModesSheet" sub page.
     */
    public void logModesSheetDisplayed() {
        logMetric(ModesMetrics.PageAction.MODESSHEET_DISPLAYED, ModesMetrics.SubPageType.MODESSHEET);
    }

    public void logModesSheetDismissed() {
        logMetric(ModesMetrics.PageAction.MODESSHEET_DISMISSED, ModesMetrics.SubPageType.MODESSHEET);
    }

    /**
     * Only this modes-sheet method builds its action from an argument; the sub page stays the
     * fixed "ModesSheet".
     */
    public void logModesSheetSelected(String selectedMode) {
        logMetric(String.format(ModesMetrics.PageAction.MODESSHEET_SELECTEDMODE_SELECTED,selectedMode), ModesMetrics.SubPageType.MODESSHEET);
    }

    public void logModesSheetHelpSelected() {
        logMetric(ModesMetrics.PageAction.MODESSHEET_HELPSELECTED, ModesMetrics.SubPageType.MODESSHEET);
    }

    public void logModesSheetClosed() {
        logMetric(ModesMetrics.PageAction.MODESSHEET_CLOSED, ModesMetrics.SubPageType.MODESSHEET);
    }

    public void logModesSheetDisplayedAfterOnBoarding() {
        logMetric(ModesMetrics.PageAction.MODESSHEET_DISPLAYEDAFTERONBOARDING, ModesMetrics.SubPageType.MODESSHEET);
    }

    /**
     * From here on, each mode method uses the mode argument, through the "%s" pattern, as the sub
     * page type and sends a fixed action. "Barcode" gives the action "TapToStartDisplayed" on the
     * sub page "Barcode".
     */
    public void logModeTapToStartDisplayed(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_TAPTOSTARTDISPLAYED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModeTapToStartSelected(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_TAPTOSTARTSELECTED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModeDisplayed(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_DISPLAYED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModeGotItSelected(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_GOTITSELECTED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModeModesSheetSelected(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_MODESSHEETSELECTED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModeClosed(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_CLOSED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModeBackSelected(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_BACKSELECTED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModeTapToStopSelected(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_TAPTOSTOPSELECTED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModeSessionStarted(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_SESSIONSTARTED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModeSessionContinued(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_SESSIONCONTINUED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    /**
     * Goes through logMetricWithArgs with a null map, so no clickstream data is added. The ref
     * marker is set on the event only when it is neither null nor empty.
     */
    public void logModeDeepLink(String mode, String refMarker) {
        logMetricWithArgs(ModesMetrics.PageAction.MODE_DEEPLINK, String.format(ModesMetrics.SubPageType.MODE,mode), null, refMarker);
    }

    public void logModeFlashSelected(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_FLASHSELECTED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModeHelpSelected(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_HELPSELECTED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModePinchAndZoomSelected(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_PINCHANDZOOMSELECTED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModePhotoCropPressSelected(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_PHOTOCROPPRESSSELECTED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModePhotoCropTapSelected(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_PHOTOCROPTAPSELECTED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModeNetworkErrorDisplayed(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_NETWORKERRORDISPLAYED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModeNetworkErrorGotItSelected(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_NETWORKERRORGOTITSELECTED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModeFlashOnDisplayed(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_FLASHONDISPLAYED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModeBoundingBoxDisplayed(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_BOUNDINGBOXDISPLAYED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModeResultsSelected(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_RESULTSSELECTED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModeClientTimeoutWithResults(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_CLIENTTIMEOUTWITHRESULTS, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModeSearchResultsSuppressed(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_SEARCHRESULTSSUPPRESSED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModeAuthenticityPublicCodeRecognized(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_AUTHENTICITYPUBLICCODERECOGNIZED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModeAuthenticityPrivateCodeRecognized(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_AUTHENTICITYPRIVATECODERECOGNIZED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModeAuthenticityUnknownCodeRecognized(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_AUTHENTICITYUNKNOWNCODERECOGNIZED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    /**
     * These image-source methods fill the action pattern with imageSource and the sub page pattern
     * with mode. ("Photo", "Barcode") gives "PhotoFSEStarted" on the sub page "Barcode".
     */
    public void logModeFSEStarted(String imageSource, String mode) {
        logMetric(String.format(ModesMetrics.PageAction.MODE_IMAGESOURCE_FSESTARTED,imageSource), String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    /**
     * Argument order here is imageSource, fseEndStatus, mode, which differs from the
     * pattern-then-sub-page order of the two-argument methods around it.
     */
    public void logModeFSEEnded(String imageSource, String fseEndStatus, String mode) {
        logMetric(String.format(ModesMetrics.PageAction.MODE_IMAGESOURCE_FSEENDED_FSEENDSTATUS,imageSource,fseEndStatus), String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModeResponseDisplayed(String imageSource, String mode) {
        logMetric(String.format(ModesMetrics.PageAction.MODE_IMAGESOURCE_RESPONSEDISPLAYED,imageSource), String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModeNoResponseDisplayed(String imageSource, String mode) {
        logMetric(String.format(ModesMetrics.PageAction.MODE_IMAGESOURCE_NORESPONSEDISPLAYED,imageSource), String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModeProcessErrorDisplayed(String imageSource, String mode) {
        logMetric(String.format(ModesMetrics.PageAction.MODE_IMAGESOURCE_PROCESSERRORDISPLAYED,imageSource), String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModeQRCodeFailed(String imageSource, String mode) {
        logMetric(String.format(ModesMetrics.PageAction.MODE_IMAGESOURCE_QRCODEFAILED,imageSource), String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModeQRCodeValidated(String imageSource, String mode) {
        logMetric(String.format(ModesMetrics.PageAction.MODE_IMAGESOURCE_QRCODEVALIDATED,imageSource), String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModeQRCodeRecognized(String imageSource, String mode) {
        logMetric(String.format(ModesMetrics.PageAction.MODE_IMAGESOURCE_QRCODERECOGNIZED,imageSource), String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModePhotoSelected(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_PHOTOSELECTED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModePhotoCropBackToSearchSelected(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_PHOTOCROPBACKTOSEARCHSELECTED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    /**
     * This action and the next are literal strings with no matching PageAction constant; they
     * still go through the same mode sub page formatting.
     */
    public void logModePhotoCropResultsScrolled(String mode) {
        logMetric("PhotoCropResultsScrolled", String.format(ModesMetrics.SubPageType.MODE, mode));
    }

    public void logModePhotoCropFailureScrolled(String mode) {
        logMetric("PhotoCropFailureScrolled", String.format(ModesMetrics.SubPageType.MODE, mode));
    }

    public void logModePhotoCropResizeSelected(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_PHOTOCROPRESIZESELECTED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModePhotoCropMovePhotoSelected(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_PHOTOCROPMOVEPHOTOSELECTED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModePhotoCropPinchAndZoomSelected(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_PHOTOCROPPINCHANDZOOMSELECTED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModePhotoCropMoveBoxSelected(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_PHOTOCROPMOVEBOXSELECTED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModePhotoFailureBackToPhotoSelected(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_PHOTOFAILUREBACKTOPHOTOSELECTED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModePhotoPicked(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_PHOTOPICKED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    /**
     * The status goes into the action, not the sub page: ("Success", "Barcode") gives
     * "PhotoSearchEndedSuccess" on the sub page "Barcode".
     */
    public void logModePhotoSearchEnded(String searchEndStatus, String mode) {
        logMetric(String.format(ModesMetrics.PageAction.MODE_PHOTOSEARCHENDED_SEARCHENDSTATUS,searchEndStatus), String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModePhotoCropped(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_PHOTOCROPPED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    public void logModePhotoSearchStarted(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_PHOTOSEARCHSTARTED, String.format(ModesMetrics.SubPageType.MODE,mode));
    }

    /**
     * The gallery-page methods use MODE_PHOTOGALLERYPAGE, so "Barcode" gives the sub page
     * "BarcodePhotoGalleryPage" rather than the bare mode name.
     */
    public void logPhotoGalleryPagePhotoSubmitted(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_PHOTOGALLERYPAGE_PHOTOSUBMITTED, String.format(ModesMetrics.SubPageType.MODE_PHOTOGALLERYPAGE,mode));
    }

    public void logPhotoGalleryPageCancelled(String mode) {
        logMetric(ModesMetrics.PageAction.MODE_PHOTOGALLERYPAGE_CANCELLED, String.format(ModesMetrics.SubPageType.MODE_PHOTOGALLERYPAGE,mode));
    }

    public void logHelpBackSelected() {
        logMetric(ModesMetrics.PageAction.HELP_BACKSELECTED, ModesMetrics.SubPageType.HELP);
    }

    public void logARProductPreviewBrowseSheetDisplayed() {
        logMetric(ModesMetrics.PageAction.ARPRODUCTPREVIEW_BROWSESHEETDISPLAYED, ModesMetrics.SubPageType.ARPRODUCTPREVIEW);
    }

    public void logARProductPreviewBrowseSheetBackSelected() {
        logMetric(ModesMetrics.PageAction.ARPRODUCTPREVIEW_BROWSESHEETBACKSELECTED, ModesMetrics.SubPageType.ARPRODUCTPREVIEW);
    }

    /**
     * The map always holds exactly one entry, under the key "mshop_ASIN", so logMetricWithArgs
     * takes its clickstream path even when ASIN is null. The empty ref marker means no deep-link
     * ref marker is set.
     */
    public void logARProductPreviewASINSelected(String ASIN) {
        Map<String,String> clickstreamDataPoints = new HashMap<>();
        clickstreamDataPoints.put("mshop_ASIN", ASIN);
        logMetricWithArgs(ModesMetrics.PageAction.ARPRODUCTPREVIEW_ASINSELECTED, ModesMetrics.SubPageType.ARPRODUCTPREVIEW, clickstreamDataPoints, "");
    }

    /**
     * Works like the ASIN method, except the single entry goes under the key "mshop_CATEGORY".
     */
    public void logARProductPreviewCategorySelected(String CATEGORY) {

        Map<String,String> clickstreamDataPoints = new HashMap<>();
        clickstreamDataPoints.put("mshop_CATEGORY", CATEGORY);
        logMetricWithArgs(ModesMetrics.PageAction.ARPRODUCTPREVIEW_CATEGORYSELECTED, ModesMetrics.SubPageType.ARPRODUCTPREVIEW, clickstreamDataPoints,"");
    }

    /**
     * The camera-search methods pair a fixed action with the fixed "CameraSearch" sub page.
     */
    public void logCameraSearchUserActivated() {
        logMetric(ModesMetrics.PageAction.CAMERASEARCH_USERACTIVATED, ModesMetrics.SubPageType.CAMERASEARCH);
    }

    public void logCameraSearchSessionStarted() {
        logMetric(ModesMetrics.PageAction.CAMERASEARCH_SESSIONSTARTED, ModesMetrics.SubPageType.CAMERASEARCH);
    }

    public void logCameraSearchCameraPermissionsPresented() {
        logMetric(ModesMetrics.PageAction.CAMERASEARCH_CAMERAPERMISSIONSPRESENTED, ModesMetrics.SubPageType.CAMERASEARCH);
    }

    /**
     * Starts timing the download of the lens config, which the success metric below reports.
     */
    public void logCameraSearchTimeToDownloadConfigStartedWithTimers() {
        // Each call overwrites the earlier start, so a later success call measures from the most
        // recent start. Until the first call the field is 0.
        mConfigDownloadStartTime = System.currentTimeMillis();
        // Goes through logPMETOnlyMetric, so the start event is built with the third
        // getA9VSMetricEvent argument set to true and is sent without a timer value.
        logPMETOnlyMetric("TimeToDownloadConfigStarted", ModesMetrics.SubPageType.CAMERASEARCH);
    }

    /**
     * Reports the elapsed time since the latest start call. A start at 1000 ms and success at 1450
     * ms report 450, converted from long to double for logTimerMetric. Nothing is reset, so
     * repeated success calls each measure from that same start.
     */
    public void logCameraSearchTimeToDownloadConfigSuccessWithTimers() {
        logTimerMetric("TimeToDownloadConfigSuccess", ModesMetrics.SubPageType.CAMERASEARCH,
                System.currentTimeMillis() - mConfigDownloadStartTime);
    }

    /**
     * A literal action with no PageAction constant, sent through the plain logMetric path.
     */
    public void logCameraSearchConfigNotLoadedFromRemote() {
        logMetric("ConfigNotLoadedFromRemote", ModesMetrics.SubPageType.CAMERASEARCH);
    }

    /**
     * The modes menu (the V2 pager of modes) and its onboarding share the "ModesMenu" sub page.
     */
    public void logModesMenuDisplayed() {
        logMetric("Displayed", SubPageType.MODESMENU);
    }

    /**
     * The onboarding and camera-permission methods below all pair a literal action with the
     * "ModesMenu" sub page.
     */
    public void logModesMenuOnboardingDisplayed() {
        logMetric("OnboardingDisplayed", SubPageType.MODESMENU);
    }

    public void logModesMenuOnboardingDismissed() {
        logMetric("OnboardingDismissed", SubPageType.MODESMENU);
    }

    public void logModesMenuOnboardingContinueTapped() {
        logMetric("OnboardingContinueTapped", SubPageType.MODESMENU);
    }

    public void logModesMenuOnboardingAllowTapped() {
        logMetric("OnboardingAllowTapped", SubPageType.MODESMENU);
    }

    public void logModesMenuOnboardingSettingsTapped() {
        logMetric("OnboardingSettingsTapped", SubPageType.MODESMENU);
    }

    /**
     * These permission events go to "ModesMenu", while logCameraSearchCameraPermissionsPresented
     * reports to the "CameraSearch" sub page.
     */
    public void logModesMenuCameraPermissionsPrompted() {
        logMetric("CameraPermissionsPrompted", SubPageType.MODESMENU);
    }

    public void logModesMenuCameraPermissionsAllowSelected() {
        logMetric("CameraPermissionsAllowSelected", SubPageType.MODESMENU);
    }

    public void logModesMenuCameraPermissionDenySelected() {
        logMetric("CameraPermissionDenySelected", SubPageType.MODESMENU);
    }

    /**
     * Moving from mode "Barcode" to "Photo" by a tap gives the action "TappedFromBarcodeToPhoto".
     */
    public void logModesMenuTappedFromTo(String fromMode, String toMode) {
        // Plain concatenation with no separator: a null mode becomes the text "null"
        // ("TappedFromnullToPhoto"), and empty strings simply vanish from the name.
        logMetric("TappedFrom" + fromMode + "To" + toMode, SubPageType.MODESMENU);
    }

    /**
     * Uses the same concatenation as the tapped variant, differing only in the "ScrolledFrom"
     * prefix; the swiped variant below uses "SwipedFrom".
     */
    public void logModesMenuScrolledFromTo(String fromMode, String toMode) {
        logMetric("ScrolledFrom" + fromMode + "To" + toMode, SubPageType.MODESMENU);
    }

    public void logModesMenuSwipedFromTo(String fromMode, String toMode) {
        logMetric("SwipedFrom" + fromMode + "To" + toMode, SubPageType.MODESMENU);
    }

    /**
     * The basic path: builds the event with the third getA9VSMetricEvent argument false and sends
     * it through the single-argument logMetric.
     */
    protected void logMetric(String pageAction, String subPageType) {
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent(pageAction,subPageType, false));
    }

    /**
     * Differs from logMetric only in passing true as the third getA9VSMetricEvent argument; it is
     * used only for the download start event.
     */
    protected void logPMETOnlyMetric(String pageAction, String subPageType) {
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent(pageAction,subPageType, true));
    }

    /**
     * Builds the event the same way as logPMETOnlyMetric, but sends it with a timer value through
     * logTimerMetricToPMET instead of logMetric.
     */
    protected void logTimerMetric(String pageAction, String subPageType, double timerValue) {
        mA9VSMetricsHelper.logTimerMetricToPMET(mA9VSMetricsHelper.getA9VSMetricEvent(pageAction,subPageType, true),timerValue);
    }

    /**
     * The only path that can attach a deep-link ref marker or clickstream data points; the event
     * is always built with the third getA9VSMetricEvent argument false.
     */
    protected void logMetricWithArgs(String pageAction, String subPageType, Map<String,String> clickstreamDataPoints, String refMarker){
        // When the helper is null, this method logs nothing and returns quietly.
        if(mA9VSMetricsHelper != null) {
            A9VSMetricEvent event = mA9VSMetricsHelper.getA9VSMetricEvent(pageAction, subPageType, false);
            // TextUtils.isEmpty is true for both null and "", so neither value sets a ref marker
            // on the event.
            if (!TextUtils.isEmpty(refMarker)) {
                event.setDeeplinkRefmarker(refMarker);
            }
            // A null or empty map falls back to the single-argument logMetric, so callers may pass
            // null when they have no data points, as logModeDeepLink does.
            if(clickstreamDataPoints != null && clickstreamDataPoints.size() > 0){
                mA9VSMetricsHelper.logMetric(event, clickstreamDataPoints);
            }
            else {
                mA9VSMetricsHelper.logMetric(event);
            }
        }
    }
}
