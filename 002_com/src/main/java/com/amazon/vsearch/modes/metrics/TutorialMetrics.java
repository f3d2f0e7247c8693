/*
 * Records tutorial and permission-screen interactions as metric events through one shared
 * A9VSMetricsHelper. Each public log method pairs a PageAction string with the SubPageType of its
 * screen and hands both to logMetric, which asks the helper for an event and then logs it. The
 * instance is a lazily built singleton; the helper is fetched once in its constructor and reused
 * for every later call. Protected overloads add PMET-only counters, timers and clickstream data
 * points for callers in this package or in subclasses.
 */
package com.amazon.vsearch.modes.metrics;

import com.a9.metrics.A9VSMetricEvent;

import java.util.Map;

/**
 * Metrics helper for tutorials
 */
 public class TutorialMetrics {

    /**
     * Stays null until the first getInstance call; from then on every caller receives this same
     * object.
     */
    private static TutorialMetrics mInstance = null;
    /**
     * Captured once when the singleton is constructed and never reassigned, so every event from
     * this class goes through that one helper.
     */
    private final A9VSMetricsHelper mA9VSMetricsHelper;

    /**
     * Supplies the second argument of every event; it is needed to tell events apart, because
     * several PageAction strings are reused across screens.
     */
    public class SubPageType {
        static final String CAMERASEARCHTUTORIAL = "CameraSearchTutorial";
        static final String CAMERAACCESSSETTINGS = "CameraAccessSettings";
        static final String PHOTOACCESSSETTINGS = "PhotoAccessSettings";
        static final String DEVICEPROMPT = "DevicePrompt";
    }

    /**
     * Page action names grouped by screen. "Displayed" and "NotNowSelected" appear under the
     * tutorial and both settings screens, and "SettingsSelected" under both settings screens, all
     * with identical values. An action string alone therefore does not say which screen produced
     * it. Constants carry no access modifier, so they are visible only inside this package.
     */
    public class PageAction {

        // CameraSearchTutorial
        static final String CAMERASEARCHTUTORIAL_DISPLAYED = "Displayed";
        static final String CAMERASEARCHTUTORIAL_GETSTARTEDSELECTED = "GetStartedSelected";
        static final String CAMERASEARCHTUTORIAL_PERMISSIONSPROMPTED = "PermissionsPrompted";
        static final String CAMERASEARCHTUTORIAL_ALLOWSELECTED = "AllowSelected";
        static final String CAMERASEARCHTUTORIAL_NOTNOWSELECTED = "NotNowSelected";
        static final String CAMERASEARCHTUTORIAL_SHOWPRODUCTSEARCHSELECTED =
                "ShowProductSearchSelected";
        static final String CAMERASEARCHTUTORIAL_NOTESHEETBACKGROUNDTAPPED =
                "NoteSheetBackgroundTapped";
        static final String CAMERASEARCHTUTORIAL_MODESSHEETDISPLAYEDAFTERTUTORIAL =
                "ModesSheetDisplayedAfterTutorial";
        static final String CAMERASEARCHTUTORIAL_DISMISSED = "Dismissed";
        static final String CAMERASEARCHTUTORIAL_DISMISSEDONRESULTSDISPLAY =
                "DismissedOnResultsDisplay";
        static final String CAMERASEARCHTUTORIAL_LOWNETWORKNOTDISPLAYED =
                "LowNetworkNotDisplayed";

        // CameraAccessSettings
        static final String CAMERAACCESSSETTINGS_DISPLAYED = "Displayed";
        /**
         * Same value as PHOTOACCESSSETTINGS_SETTINGSSELECTED; renaming one string changes only the
         * screen that uses this constant.
         */
        static final String CAMERAACCESSSETTINGS_SETTINGSSELECTED = "SettingsSelected";
        static final String CAMERAACCESSSETTINGS_NOTNOWSELECTED = "NotNowSelected";

        // DevicePrompt
        static final String DEVICEPROMPT_ALLOWCAMERAPERMISSIONSSELECTED =
                "AllowCameraPermissionsSelected";
        static final String DEVICEPROMPT_DENYCAMERAPERMISSIONSSELECTED =
                "DenyCameraPermissionsSelected";
        static final String DEVICEPROMPT_ALLOWPHOTOPERMISSIONSSELECTED =
                "AllowPhotoPermissionsSelected";
        static final String DEVICEPROMPT_DENYPHOTOPERMISSIONSSELECTED =
                "DenyPhotoPermissionsSelected";

        // PhotoAccessSettings
        static final String PHOTOACCESSSETTINGS_DISPLAYED = "Displayed";
        static final String PHOTOACCESSSETTINGS_SETTINGSSELECTED = "SettingsSelected";
        static final String PHOTOACCESSSETTINGS_NOTNOWSELECTED = "NotNowSelected";
    }

    /**
     * Private, so getInstance is the only way to obtain an instance and the helper lookup runs at
     * most once.
     */
    private TutorialMetrics() {
        mA9VSMetricsHelper = A9VSMetricsHelper.getInstance();
    }

    /**
     * Synchronized on the class, so two threads making the first call at the same moment still end
     * up sharing a single instance.
     */
    public static synchronized TutorialMetrics getInstance() {
        if (mInstance == null) {
            mInstance = new TutorialMetrics();
        }
        return mInstance;
    }

    /**
     * Metrics for camera search tutorial
     */
    public void logCameraSearchTutorialDisplayed() {
        // Example: this sends action "Displayed" with sub page "CameraSearchTutorial", while
        // logCameraAccessSettingsDisplayed sends the same "Displayed" with "CameraAccessSettings".
        logMetric(PageAction.CAMERASEARCHTUTORIAL_DISPLAYED,
                SubPageType.CAMERASEARCHTUTORIAL);
    }

    public void logCameraSearchTutorialGetStartedSelected() {
        logMetric(PageAction.CAMERASEARCHTUTORIAL_GETSTARTEDSELECTED,
                SubPageType.CAMERASEARCHTUTORIAL);
    }
    public void logCameraSearchTutorialPermissionsPrompted() {
        logMetric(PageAction.CAMERASEARCHTUTORIAL_PERMISSIONSPROMPTED,
                SubPageType.CAMERASEARCHTUTORIAL);
    }

    public void logCameraSearchTutorialAllowSelected() {
        logMetric(PageAction.CAMERASEARCHTUTORIAL_ALLOWSELECTED,
                SubPageType.CAMERASEARCHTUTORIAL);
    }

    public void logCameraSearchTutorialNotNowSelected() {
        logMetric(PageAction.CAMERASEARCHTUTORIAL_NOTNOWSELECTED,
                SubPageType.CAMERASEARCHTUTORIAL);
    }
    public void logCameraSearchTutorialShowProductSearchSelected() {
        logMetric(PageAction.CAMERASEARCHTUTORIAL_SHOWPRODUCTSEARCHSELECTED,
                SubPageType.CAMERASEARCHTUTORIAL);
    }
    public void logCameraSearchTutorialNoteSheetBackgroundTapped() {
        logMetric(PageAction.CAMERASEARCHTUTORIAL_NOTESHEETBACKGROUNDTAPPED,
                SubPageType.CAMERASEARCHTUTORIAL);
    }

    public void logCameraSearchTutorialModesSheetDisplayedAfterTutorial() {
        logMetric(PageAction.CAMERASEARCHTUTORIAL_MODESSHEETDISPLAYEDAFTERTUTORIAL,
                SubPageType.CAMERASEARCHTUTORIAL);
    }

    public void logCameraSearchTutorialDismissed() {
        logMetric(PageAction.CAMERASEARCHTUTORIAL_DISMISSED,
                SubPageType.CAMERASEARCHTUTORIAL);
    }

    public void logCameraSearchTutorialDismissedOnResultsDisplay() {
        logMetric(PageAction.CAMERASEARCHTUTORIAL_DISMISSEDONRESULTSDISPLAY,
                SubPageType.CAMERASEARCHTUTORIAL);
    }

    public void logCameraSearchTutorialLowNetworkNotDisplayed() {
        logMetric(PageAction.CAMERASEARCHTUTORIAL_LOWNETWORKNOTDISPLAYED,
                SubPageType.CAMERASEARCHTUTORIAL);
    }

    /**
     * Metrics for camera access settings
     */
    public void logCameraAccessSettingsDisplayed() {
        // Shares the "Displayed" action with the tutorial and photo settings screens; only the
        // CameraAccessSettings sub page type keeps these events separate.
        logMetric(PageAction.CAMERAACCESSSETTINGS_DISPLAYED,
                SubPageType.CAMERAACCESSSETTINGS);
    }

    public void logCameraAccessSettingsSettingsSelected() {
        logMetric(PageAction.CAMERAACCESSSETTINGS_SETTINGSSELECTED,
                SubPageType.CAMERAACCESSSETTINGS);
    }

    public void logCameraAccessSettingsNotNowSelected() {
        logMetric(PageAction.CAMERAACCESSSETTINGS_NOTNOWSELECTED,
                SubPageType.CAMERAACCESSSETTINGS);
    }

    /**
     * Metrics for permissions prompt
     */
    public void logDevicePromptAllowCameraPermissionsSelected() {
        // Device prompt actions name the permission in the action string itself, so camera and
        // photo choices stay distinct even though all four use the one DevicePrompt sub page type.
        logMetric(PageAction.DEVICEPROMPT_ALLOWCAMERAPERMISSIONSSELECTED,
                SubPageType.DEVICEPROMPT);
    }

    public void logDevicePromptDenyCameraPermissionsSelected() {
        logMetric(PageAction.DEVICEPROMPT_DENYCAMERAPERMISSIONSSELECTED,
                SubPageType.DEVICEPROMPT);
    }

    public void logDevicePromptAllowPhotoPermissionsSelected() {
        logMetric(PageAction.DEVICEPROMPT_ALLOWPHOTOPERMISSIONSSELECTED,
                SubPageType.DEVICEPROMPT);
    }

    public void logDevicePromptDenyPhotoPermissionsSelected() {
        logMetric(PageAction.DEVICEPROMPT_DENYPHOTOPERMISSIONSSELECTED,
                SubPageType.DEVICEPROMPT);
    }

    /**
     * Metrics for photo access settings
     */
    public void logPhotoAccessSettingsDisplayed() {
        // Uses the same three action strings as the camera access settings methods above; the
        // PhotoAccessSettings sub page type is what separates the two screens in the data.
        logMetric(PageAction.PHOTOACCESSSETTINGS_DISPLAYED,
                SubPageType.PHOTOACCESSSETTINGS);
    }

    public void logPhotoAccessSettingsSettingsSelected() {
        logMetric(PageAction.PHOTOACCESSSETTINGS_SETTINGSSELECTED,
                SubPageType.PHOTOACCESSSETTINGS);
    }

    public void logPhotoAccessSettingsNotNowSelected() {
        logMetric(PageAction.PHOTOACCESSSETTINGS_NOTNOWSELECTED,
                SubPageType.PHOTOACCESSSETTINGS);
    }

    /**
     * Send the a9vs counter metric to client and pmet
     *
     * @param pageAction pageAction name
     * @param subPageType subpage name
     */
    protected void logMetric(final String pageAction, final String subPageType) {
        // The third argument is false here and true in the PMET-only variants below; it is the
        // only difference between this method and logPMETOnlyMetric.
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper
                .getA9VSMetricEvent(pageAction, subPageType, false));
    }

    /**
     * Send the a9vs counter metrics only to PMET
     *
     * @param pageAction The PageAction name to be reported.
     * @param subPageType The SubPage name to be reported
     */
    protected void logPMETOnlyMetric(final String pageAction, final String subPageType) {
        // Same construction as the two-argument logMetric but with the flag set to true; callers
        // pick the destination by which method they call, not by passing a flag.
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper
                .getA9VSMetricEvent(pageAction, subPageType, true));
    }

    /**
     * Send the a9vs timer metrics only to PMET
     *
     * @param pageAction The PageAction name to be reported.
     * @param subPageType The SubPage name to be reported
     * @param givenTime The time metrics to be reported.
     */
    protected void logTimerMetric(
            final String pageAction,
            final String subPageType,
            final double givenTime) {
        // Builds the event with the PMET-only flag and passes it with givenTime to the helper's
        // timer method rather than logMetric, so the value is recorded as a timing, not a count.
        mA9VSMetricsHelper.logTimerMetricToPMET(mA9VSMetricsHelper
                .getA9VSMetricEvent(pageAction, subPageType, true), givenTime);
    }

    /**
     * Send the a9vs counter metric to client and pmet including clickstream metadata
     *
     * @param pageAction pageAction name
     * @param subPageType subpage name
     * @param clickstreamDataPoints map of string key/string value metrics to be sent to a9vs and
     *                              clickstream counter metrics to be sent to pmet
     */
    protected void logMetric(final String pageAction,
                             final String subPageType,
                             final Map<String, String> clickstreamDataPoints) {
        // When the helper is null this overload does nothing: no event is built and the data
        // points are dropped.
        if(mA9VSMetricsHelper != null) {
            // The event is sent together with the data points. With a null or empty map the event
            // is sent on its own.
            final A9VSMetricEvent metric = mA9VSMetricsHelper
                    .getA9VSMetricEvent(pageAction, subPageType, false);
            if (clickstreamDataPoints != null && clickstreamDataPoints.size() > 0) {
                // The map is passed to the helper together with the event, so its entries travel
                // as metadata of this single event.
                mA9VSMetricsHelper.logMetric(metric, clickstreamDataPoints);
            } else {
                mA9VSMetricsHelper.logMetric(metric);
            }
        }
    }
}
