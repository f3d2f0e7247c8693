/*
 * Turns PackageXray, wedding registry and baby registry user actions into metric events. Each
 * public method picks a page action name and a sub page type from the nested constant classes and
 * hands them to the protected two-argument logMetric. That method builds the event with flag false
 * through the shared A9VSMetricsHelper and logs it. Three more protected helpers add a flag-true
 * variant, a timed variant and a variant that logs a map of clickstream details. All calls go
 * through the single lazily created instance from getInstance, because the constructor is private.
 */
package com.amazon.vsearch.packagexray.metrics;

import com.a9.metrics.A9VSMetricEvent;
import com.amazon.vsearch.modes.metrics.A9VSMetricsHelper;

import java.util.Map;

/**
 * Keeps no state between calls besides the helper reference, so the public log methods impose no
 * calling order of their own.
 */
public class PackageXrayMetrics {

    /**
     * Created on the first getInstance call and kept for the life of the class; nothing in this
     * class resets it.
     */
    private static PackageXrayMetrics mInstance;
    /**
     * Final and set once from A9VSMetricsHelper.getInstance in the constructor; only the map
     * variant of logMetric checks it for null.
     */
    private final A9VSMetricsHelper mA9VSMetricsHelper;

    private PackageXrayMetrics() {
        mA9VSMetricsHelper = A9VSMetricsHelper.getInstance();
    }

    /**
     * Synchronized so two threads calling at once cannot both see null and build separate
     * instances; after the first call it only returns the stored instance.
     */
    public static synchronized PackageXrayMetrics getInstance() {
        if (mInstance == null) {
            mInstance = new PackageXrayMetrics();
        }
        return mInstance;
    }

    /**
     * Logs ("Launched", "PackageXray", false); unlike the same-named method in
     * PackageXRayMetricsLogger, it does not reset the modes session ID first.
     */
    public void logPackageXrayLaunched() {
        logMetric(PageAction.PACKAGEXRAY_LAUNCHED, SubPageType.PACKAGEXRAY);
    }

    /**
     * Logs only that a label was decoded, with no time attached; the label-decoded latency values
     * go through PackageXRayMetricsLogger instead.
     */
    public void logPackageXrayLabelDecoded() {
        logMetric(PageAction.PACKAGEXRAY_LABELDECODED, SubPageType.PACKAGEXRAY);
    }

    public void logPackageXrayLabelDecodedSuccess() {
        logMetric(PageAction.PACKAGEXRAY_LABELDECODEDSUCCESS, SubPageType.PACKAGEXRAY);
    }

    /**
     * logging animation displayed.
     */
    public void logPackageXrayAnimationDisplayed() {
        logMetric(PageAction.PACKAGEXRAY_ANIMATIONDISPLAYED, SubPageType.PACKAGEXRAY);
    }

    /**
     * logging order displayed.
     */
    public void logPackageXrayOrdersDisplayed() {
        logMetric(PageAction.PACKAGEXRAY_ORDERSDISPLAYED, SubPageType.PACKAGEXRAY);
    }

    /**
     * logging "your orders" selected.
     */
    public void logPackageXrayYourOrdersSelected() {
        logMetric(PageAction.PACKAGEXRAY_YOURORDERSSELECTED, SubPageType.PACKAGEXRAY);
    }

    /**
     * logging the order selected.
     */
    public void logPackageXrayASINOrderSelected() {
        logMetric(PageAction.PACKAGEXRAY_ASINORDERSELECTED, SubPageType.PACKAGEXRAY);
    }

    /**
     * logging "back to camera".
     */
    public void logPackageXrayBackToCamera() {
        logMetric(PageAction.PACKAGEXRAY_BACKTOCAMERA, SubPageType.PACKAGEXRAY);
    }

    /**
     * logging "scan new package" selected.
     */
    public void logPackageXrayNewPackageSelected() {
        logMetric(PageAction.PACKAGEXRAY_NEWPACKAGESELECTED, SubPageType.PACKAGEXRAY);
    }

    /**
     * logging switch account displayed.
     */
    public void logPackageXraySwitchAccountDisplayed() {
        logMetric(PageAction.PACKAGEXRAY_SWITCHACCOUNTDISPLAYED, SubPageType.PACKAGEXRAY);
    }

    /**
     * logging gift selected.
     */
    public void logPackageXrayGiftSelected() {
        logMetric(PageAction.PACKAGEXRAY_GIFTSELECTED, SubPageType.PACKAGEXRAY);
    }

    /**
     * logging private adult selected.
     */
    public void logPackageXrayPrivateAdultSelected() {
        logMetric(PageAction.PACKAGEXRAY_PRIVATEADULTSELECTED, SubPageType.PACKAGEXRAY);
    }

    /**
     * logging non amazon barcode displayed.
     */
    public void logPackageXrayNonAmazonBarcode() {
        logMetric(PageAction.PACKAGEXRAY_NONAMAZONBARCODE, SubPageType.PACKAGEXRAY);
    }

    /**
     * logging try again selected.
     */
    public void logPackageXrayTryAgainSelected() {
        logMetric(PageAction.PACKAGEXRAY_TRYAGAINSELECTED, SubPageType.PACKAGEXRAY);
    }

    /**
     * Logging Order Page From Failure Selected.
     */
    public void logPackageXrayOrderPageFromFailureSelected() {
        logMetric(PageAction.PACKAGEXRAY_ORDERPAGEFROMFAILURESELECTED, SubPageType.PACKAGEXRAY);
    }

    /**
     * Logging PackageXray Failed.
     */
    public void logPackageXrayFailed() {
        logMetric(PageAction.PACKAGEXRAY_FAILED, SubPageType.PACKAGEXRAY);
    }

    /**
     * Logging PackageXray WeddingRegistry Detected.
     */
    public void logPackageXrayWeddingRegistryDetected() {
        logMetric(PageAction.PACKAGEXRAY_WEDDINGREGISTRYDETECTED, SubPageType.PACKAGEXRAY);
    }

    /**
     * Logging PackageXray Baby Registry Detected.
     */
    public void logPackageXrayBabyRegistryDetected() {
        logMetric(PageAction.PACKAGEXRAY_BABYREGISTRYDETECTED, SubPageType.PACKAGEXRAY);
    }

    /**
     * Logging PackageXray Registry Detected.
     */
    public void logPackageXrayRegistryDetected() {
        logMetric(PageAction.PACKAGEXRAY_REGISTRYDETECTED, SubPageType.PACKAGEXRAY);
    }

    /**
     * The wedding registry methods reuse the same action strings as the baby registry ones, for
     * example "PageScrolled"; only the sub page type, "WeddingRegistry" here, tells the two apart
     * in the logged event.
     */
    public void logWeddingRegistryPageScrolled() {
        logMetric(PageAction.WEDDINGREGISTRY_PAGESCROLLED, SubPageType.WEDDINGREGISTRY);
    }

    public void logWeddingRegistryItemsDisplayed() {
        logMetric(PageAction.WEDDINGREGISTRY_ITEMSDISPLAYED, SubPageType.WEDDINGREGISTRY);
    }

    public void logWeddingRegistryHeaderClicked() {
        logMetric(PageAction.WEDDINGREGISTRY_HEADERCLICKED, SubPageType.WEDDINGREGISTRY);
    }

    public void logWeddingRegistryRegistryPageDisplayed() {
        logMetric(PageAction.WEDDINGREGISTRY_REGISTRYPAGEDISPLAYED, SubPageType.WEDDINGREGISTRY);
    }

    public void logWeddingRegistryThankYouPageDisplayed() {
        logMetric(PageAction.WEDDINGREGISTRY_THANKYOUPAGEDISPLAYED, SubPageType.WEDDINGREGISTRY);
    }

    public void logWeddingRegistryBackSelected() {
        logMetric(PageAction.WEDDINGREGISTRY_BACKSELECTED, SubPageType.WEDDINGREGISTRY);
    }

    public void logWeddingRegistryScanAnotherPackageSelected() {
        logMetric(PageAction.WEDDINGREGISTRY_SCANANOTHERPACKAGESELECTED, SubPageType.WEDDINGREGISTRY);
    }

    public void logWeddingRegistryASINsDisplayed() {
        logMetric(PageAction.WEDDINGREGISTRY_ASINSDISPLAYED, SubPageType.WEDDINGREGISTRY);
    }

    public void logWeddingRegistryCameraSearchSelected() {
        logMetric(PageAction.WEDDINGREGISTRY_CAMERASEARCHSELECTED, SubPageType.WEDDINGREGISTRY);
    }

    /**
     * Example: this call resolves to logMetric("PageScrolled", "BabyRegistry"), which requests the
     * event with flag false and logs it; its wedding twin differs only in the sub page type.
     */
    public void logBabyRegistryPageScrolled() {
        logMetric(PageAction.BABYREGISTRY_PAGESCROLLED, SubPageType.BABYREGISTRY);
    }

    public void logBabyRegistryItemsDisplayed() {
        logMetric(PageAction.BABYREGISTRY_ITEMSDISPLAYED, SubPageType.BABYREGISTRY);
    }

    public void logBabyRegistryHeaderClicked() {
        logMetric(PageAction.BABYREGISTRY_HEADERCLICKED, SubPageType.BABYREGISTRY);
    }

    public void logBabyRegistryRegistryPageDisplayed() {
        logMetric(PageAction.BABYREGISTRY_REGISTRYPAGEDISPLAYED, SubPageType.BABYREGISTRY);
    }

    public void logBabyRegistryThankYouPageDisplayed() {
        logMetric(PageAction.BABYREGISTRY_THANKYOUPAGEDISPLAYED, SubPageType.BABYREGISTRY);
    }

    public void logBabyRegistryBackSelected() {
        logMetric(PageAction.BABYREGISTRY_BACKSELECTED, SubPageType.BABYREGISTRY);
    }

    public void logBabyRegistryScanAnotherPackageSelected() {
        logMetric(PageAction.BABYREGISTRY_SCANANOTHERPACKAGESELECTED, SubPageType.BABYREGISTRY);
    }

    public void logBabyRegistryASINsDisplayed() {
        logMetric(PageAction.BABYREGISTRY_ASINSDISPLAYED, SubPageType.BABYREGISTRY);
    }

    public void logBabyRegistryCameraSearchSelected() {
        logMetric(PageAction.BABYREGISTRY_CAMERASEARCHSELECTED, SubPageType.BABYREGISTRY);
    }

    /**
     * Shared path for every public method in this class: it builds the event with flag false, then
     * calls the helper's single-argument logMetric. Unlike the map variant, it does no null check
     * on the helper.
     */
    protected void logMetric(String pageAction, String subPageType) {
        A9VSMetricEvent a9VSMetricEvent = mA9VSMetricsHelper.getA9VSMetricEvent(pageAction, subPageType, false);
        mA9VSMetricsHelper.logMetric(a9VSMetricEvent);
    }

    /**
     * Builds the event with flag true but, unlike logTimerMetric, passes it to the plain logMetric
     * with no time value. No method in this class calls it, so only subclasses and classes in the
     * same package can reach it.
     */
    protected void logPMETOnlyMetric(String pageAction, String subPageType) {
        A9VSMetricEvent a9VSMetricEvent = mA9VSMetricsHelper.getA9VSMetricEvent(pageAction, subPageType, true);
        mA9VSMetricsHelper.logMetric(a9VSMetricEvent);
    }

    /**
     * Builds the event with flag true and passes the time to logTimerMetricToPMET; the timer
     * overrides in the sibling logger classes write out this same pair of calls.
     */
    protected void logTimerMetric(String pageAction, String subPageType, double time) {
        A9VSMetricEvent a9VSMetricEvent = mA9VSMetricsHelper.getA9VSMetricEvent(pageAction, subPageType, true);
        mA9VSMetricsHelper.logTimerMetricToPMET(a9VSMetricEvent, time);
    }

    /**
     * Allows a map of clickstream details to be logged
     *
     * @param clickstreamDataPoints: Map of clickstream details key/value pairs to be logged
     */
    protected void logMetric(final String pageAction, final String subPageType, final Map<String, String> clickstreamDataPoints) {
        // Skips everything when the helper is null, so no exception comes from here in that case.
        if (mA9VSMetricsHelper != null) {
            // The event is requested before the map is checked, so a null or empty map still
            // triggers getA9VSMetricEvent but logs nothing.
            final A9VSMetricEvent clickEvent = mA9VSMetricsHelper.getA9VSMetricEvent(pageAction, subPageType, false);
            // Only a non-null map with at least one entry is logged; an empty map returns without
            // any call to the helper's logMetric.
            if (clickstreamDataPoints != null && clickstreamDataPoints.size() > 0) {
                mA9VSMetricsHelper.logMetric(clickEvent, clickstreamDataPoints);
            }
        }
    }

    /**
     * Sub page types the metrics are logged under.
     */
    public class SubPageType {
        /**
         * Package-private constants inside a public inner class: code outside this package cannot
         * read them, so callers elsewhere go through the public log methods.
         */
        static final String PACKAGEXRAY = "PackageXray";
        static final String WEDDINGREGISTRY = "WeddingRegistry";
        static final String BABYREGISTRY = "BabyRegistry";
    }

    /**
     * Action names are the first argument to getA9VSMetricEvent; the PACKAGEXRAY_ ones are paired
     * with the PackageXray sub page type, and the others with their own registry type.
     */
    public class PageAction {
        static final String PACKAGEXRAY_LAUNCHED = "Launched";
        static final String PACKAGEXRAY_LABELDECODED = "LabelDecoded";
        static final String PACKAGEXRAY_LABELDECODEDSUCCESS = "LabelDecodedSuccess";
        static final String PACKAGEXRAY_ANIMATIONDISPLAYED = "AnimationDisplayed";
        static final String PACKAGEXRAY_ORDERSDISPLAYED = "OrdersDisplayed";
        static final String PACKAGEXRAY_YOURORDERSSELECTED = "YourOrdersSelected";
        static final String PACKAGEXRAY_ASINORDERSELECTED = "ASINOrderSelected";
        static final String PACKAGEXRAY_BACKTOCAMERA = "BackToCamera";
        static final String PACKAGEXRAY_NEWPACKAGESELECTED = "NewPackageSelected";
        static final String PACKAGEXRAY_SWITCHACCOUNTDISPLAYED = "SwitchAccountDisplayed";
        static final String PACKAGEXRAY_GIFTSELECTED = "GiftSelected";
        static final String PACKAGEXRAY_PRIVATEADULTSELECTED = "PrivateAdultSelected";
        static final String PACKAGEXRAY_NONAMAZONBARCODE = "NonAmazonBarcode";
        static final String PACKAGEXRAY_TRYAGAINSELECTED = "TryAgainSelected";
        static final String PACKAGEXRAY_ORDERPAGEFROMFAILURESELECTED = "OrderPageFromFailureSelected";
        static final String PACKAGEXRAY_FAILED = "Failed";
        static final String PACKAGEXRAY_WEDDINGREGISTRYDETECTED = "WeddingRegistryDetected";
        static final String PACKAGEXRAY_BABYREGISTRYDETECTED = "BabyRegistryDetected";
        static final String PACKAGEXRAY_REGISTRYDETECTED = "RegistryDetected";

        static final String WEDDINGREGISTRY_PAGESCROLLED = "PageScrolled";
        static final String WEDDINGREGISTRY_ITEMSDISPLAYED = "ItemsDisplayed";
        static final String WEDDINGREGISTRY_HEADERCLICKED = "HeaderClicked";
        static final String WEDDINGREGISTRY_REGISTRYPAGEDISPLAYED = "RegistryPageDisplayed";
        static final String WEDDINGREGISTRY_THANKYOUPAGEDISPLAYED = "ThankYouPageDisplayed";
        static final String WEDDINGREGISTRY_BACKSELECTED = "BackSelected";
        static final String WEDDINGREGISTRY_SCANANOTHERPACKAGESELECTED = "ScanAnotherPackageSelected";
        static final String WEDDINGREGISTRY_ASINSDISPLAYED = "ASINsDisplayed";
        static final String WEDDINGREGISTRY_CAMERASEARCHSELECTED = "CameraSearchSelected";

        /**
         * These are the same strings as the wedding block above, so changing a value here without
         * its match there makes the two registries log different action names.
         */
        static final String BABYREGISTRY_PAGESCROLLED = "PageScrolled";
        static final String BABYREGISTRY_ITEMSDISPLAYED = "ItemsDisplayed";
        static final String BABYREGISTRY_HEADERCLICKED = "HeaderClicked";
        static final String BABYREGISTRY_REGISTRYPAGEDISPLAYED = "RegistryPageDisplayed";
        static final String BABYREGISTRY_THANKYOUPAGEDISPLAYED = "ThankYouPageDisplayed";
        static final String BABYREGISTRY_BACKSELECTED = "BackSelected";
        static final String BABYREGISTRY_SCANANOTHERPACKAGESELECTED = "ScanAnotherPackageSelected";
        static final String BABYREGISTRY_ASINSDISPLAYED = "ASINsDisplayed";
        static final String BABYREGISTRY_CAMERASEARCHSELECTED = "CameraSearchSelected";
    }
}
