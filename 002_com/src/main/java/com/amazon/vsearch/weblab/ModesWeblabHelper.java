/*
 * Answers feature-availability questions for the camera search modes, mostly by reading the user's
 * weblab treatment and comparing it with T1, T2 or T3, and otherwise from marketplace config
 * booleans, an optional service or a reflective AR check. Before deciding, each weblab check files
 * the weblab's name and current treatment into one of four static maps (marketing, camera search,
 * low-mu, fez). The static getters hand those maps out, and getWeblabsAsStringForMetrics flattens
 * one into a string. Some checks record a trigger while reading; others read only the bare
 * assignment and leave the trigger to a separate method. The maps are static, so all instances
 * share them, and a later read of the same weblab overwrites its entry.
 */
package com.amazon.vsearch.weblab;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.weblab.Weblab;
import com.amazon.mbp.api.MBPService;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;
import com.amazon.vsearch.config.VSearchApp;
import com.amazon.vsearch.dagger.A9VSDaggerModule;
import com.amazon.vsearch.modes.listeners.FeaturesProvider;
import com.amazon.weblab.mobile.IMobileWeblab;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/** Modes weblab helper class */
public class ModesWeblabHelper implements FeaturesProvider {
    private static final String TAG = ModesWeblabHelper.class.getSimpleName();
    /**
     * Weblab name to the treatment seen at its latest check; entries appear only as checks run, so
     * each map lists only the weblabs read so far.
     */
    private static Map<String, String> mWeblabsMarketing = new HashMap<String, String>();
    private static Map<String, String> mWeblabsCameraSearch = new HashMap<String, String>();
    private static Map<String, String> mWeblabsLowMu = new HashMap<String, String>();
    private static Map<String, String> mWeblabsFez = new HashMap<String, String>();

    /**
     * Each of these four instance helpers stores the weblab's current assignment under its name,
     * replacing any earlier entry; the static checks further down inline the same two reads
     * because they cannot call them.
     */
    private void putInMarketingMap(IMobileWeblab weblab){
        String name = weblab.getName();
        String treatment = weblab.getTreatmentAssignment();
        mWeblabsMarketing.put(name,treatment);
    }

    private void putInCameraSearchMap(IMobileWeblab weblab){
        String name = weblab.getName();
        String treatment = weblab.getTreatmentAssignment();
        mWeblabsCameraSearch.put(name,treatment);
    }


    private void putInLowMuMap(IMobileWeblab weblab){
        String name = weblab.getName();
        String treatment = weblab.getTreatmentAssignment();
        mWeblabsLowMu.put(name,treatment);
    }

    private void putInFezMap(IMobileWeblab weblab){
        String name = weblab.getName();
        String treatment = weblab.getTreatmentAssignment();
        mWeblabsFez.put(name,treatment);
    }

    /**
     * Each getter returns the field itself rather than a copy, so later checks show up in the
     * returned map and callers' changes reach the shared state.
     */
    public static Map<String, String> getMarketingWeblabs(){
        return mWeblabsMarketing;
    }

    public static Map<String, String> getCameraSearchWeblabs(){
        return mWeblabsCameraSearch;
    }

    public static Map<String, String> getLowMuWeblabs(){
        return mWeblabsLowMu;
    }

    public static Map<String, String> getFezWeblabs(){
        return mWeblabsFez;
    }

    /**
     * Joins entries as name-treatment pairs separated by underscores; e.g. {A=T1, B=C} gives
     * "A-T1_B-C", in the unspecified iteration order of the HashMap. An empty map gives an empty
     * string.
     */
    public static String getWeblabsAsStringForMetrics(Map<String, String> weblabMap){
        String weblbas = "";
        StringBuilder stringBuilder = new StringBuilder();

        for (Map.Entry<String, String> entry : weblabMap.entrySet()) {
            stringBuilder.append(entry.getKey()).append("-").append(entry.getValue()).append("_");
        }

        // Drops the trailing underscore left by the loop; the guard keeps substring from getting
        // an end index of -1 when the map is empty.
        if(stringBuilder.length() > 0)
            weblbas = stringBuilder.substring(0, stringBuilder.length() - 1);

        return weblbas;
    }

    /**
     * Exact, case-sensitive match, so "t1" or " T1" counts as off; T2 and T3 below follow the same
     * rule.
     */
    private static boolean isFeatureT1Enabled(String treatmentString) {
        return treatmentString.equals("T1");
    }

    private static boolean isFeatureT2Enabled(String treatmentString) {
        return treatmentString.equals("T2");
    }

    private static boolean isFeatureT3Enabled(String treatmentString) {
        return treatmentString.equals("T3");
    }

    /**
     * Looked up through the Dagger subcomponent on every call rather than cached in a field.
     */
    private MarketplaceResources getMarketplaceResources() {
        return A9VSDaggerModule.getSubcomponent().getMarketplaceResources();
    }

    /**
     * Marketplace config flag, not a weblab, so nothing goes into the maps and no trigger is
     * recorded; the QR code, failure landing and VLAD flags below work the same way.
     */
    @Override
    public boolean isCode128BarcodeEnabled() {
        return getMarketplaceResources().getBoolean("com.amazon.vsearch:bool/config_hasCode128");
    }

    /**
     * Because && binds tighter than ||, T2 turns the page on for everyone, while T1 turns it on
     * only for a logged-in Prime user; e.g. T1 with a logged-in non-Prime user gives false, and C
     * gives false for anyone. This check only reads the assignment; recordTriggerForPrimeDayDeals
     * records the trigger separately.
     */
    public static boolean isPrimeDayDealsEnabled() {
        IMobileWeblab weblab = Weblab.A9VS_PRIME_DAY_DEAL_PAGE_2018_ANDROID.getWeblab();
        String name = weblab.getName();
        String treatment = weblab.getTreatmentAssignment();
        mWeblabsMarketing.put(name,treatment);
        return (User.isLoggedIn() && User.getUser().isPrime() &&
                isFeatureT1Enabled(weblab.getTreatmentAssignment())) ||
                isFeatureT2Enabled(weblab.getTreatmentAssignment());
    }

    /**
     * T1 arm alone, with no login or Prime test, so it can be true for a user whom
     * isPrimeDayDealsEnabled would reject.
     */
    public static boolean isPrimeDayDealsEnabledForPrimeUsers() {
        IMobileWeblab weblab = Weblab.A9VS_PRIME_DAY_DEAL_PAGE_2018_ANDROID.getWeblab();
        String name = weblab.getName();
        String treatment = weblab.getTreatmentAssignment();
        mWeblabsMarketing.put(name,treatment);
        return isFeatureT1Enabled(weblab.getTreatmentAssignment());
    }

    /**
     * T2 arm alone; matches exactly the users whom isPrimeDayDealsEnabled lets in regardless of
     * Prime status.
     */
    public static boolean isPrimeDayDealsEnabledForTesting() {
        IMobileWeblab weblab = Weblab.A9VS_PRIME_DAY_DEAL_PAGE_2018_ANDROID.getWeblab();
        String name = weblab.getName();
        String treatment = weblab.getTreatmentAssignment();
        mWeblabsMarketing.put(name,treatment);
        return isFeatureT2Enabled(weblab.getTreatmentAssignment());
    }

    public static void recordTriggerForPrimeDayDeals() {
        IMobileWeblab weblab = Weblab.A9VS_PRIME_DAY_DEAL_PAGE_2018_ANDROID.getWeblab();
        weblab.recordTrigger();
    }

    @Override
    public boolean isQRCodeEnabled() {
        return getMarketplaceResources().getBoolean("com.amazon.vsearch:bool/config_hasQRCode");
    }

    @Override
    public boolean isAuthScanEnabled() {
        return ActivityUtils.isAuthScanEnabled(VSearchApp.getInstance().getContext());
    }

    public boolean isFailureLandingPageEnabled() {
        return getMarketplaceResources().getBoolean("com.amazon.vsearch:bool/config_failure_landing");
    }

    /**
     * Reads through getTreatmentAndRecordTrigger, so asking the question also records the trigger;
     * most camera search checks below follow this pattern.
     */
    public boolean isPhotoFailureLandingPageEnabled() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_UPLOAD_PHOTO_FLP.getWeblab();
        putInCameraSearchMap(weblab);

        return isFeatureT1Enabled(weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    /**
     * T1, T2 and T3 are arms of one weblab; each of these three checks stores the entry, records
     * the trigger and tests for its own arm only, so at most one of them is true at a time.
     */
    @Override
    public boolean isTapToSearchProgressIndicationT1Enabled() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_MODES_TAP_TO_SEARCH_PROGRESS_INDICATION.getWeblab();
        putInCameraSearchMap(weblab);


        return isFeatureT1Enabled(Weblab.A9VS_ANDROID_MODES_TAP_TO_SEARCH_PROGRESS_INDICATION.getWeblab()
                .getTreatmentAndRecordTrigger().getTreatment());
    }

    @Override
    public boolean isTapToSearchProgressIndicationT2Enabled() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_MODES_TAP_TO_SEARCH_PROGRESS_INDICATION.getWeblab();
        putInCameraSearchMap(weblab);

        return isFeatureT2Enabled(
                weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    @Override
    public boolean isTapToSearchProgressIndicationT3Enabled() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_MODES_TAP_TO_SEARCH_PROGRESS_INDICATION.getWeblab();
        putInCameraSearchMap(weblab);

        return isFeatureT3Enabled(weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    @Override
    public boolean isBarcodeROIEnabled() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_MODES_BARCODE_ROI.getWeblab();
        putInCameraSearchMap(weblab);

        return isFeatureT1Enabled(weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    @Override
    public boolean isKrakennGuidanceEnabled() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_GUIDANCE.getWeblab();
        putInCameraSearchMap(weblab);

        return isFeatureT1Enabled(
                weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    @Override
    public boolean isKrakennCardEnabled() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_FAILURE.getWeblab();
        putInCameraSearchMap(weblab);

        return isFeatureT1Enabled(
                weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    /**
     * The map entry is written before the store test, so an international store still shows the
     * weblab in the low-mu map while the check is false whatever the treatment.
     */
    @Override
    public boolean isPackageXRayModeEnabled() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_PACKAGE_XRAY_MODES.getWeblab();
        putInLowMuMap(weblab);

        return !VSearchApp.isInternationalStore() &&
                isFeatureT1Enabled(weblab.getTreatmentAssignment());
    }

    @Override
    public boolean isLastJediModeEnabled() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_MOVIE_LAST_JEDI.getWeblab();
        putInLowMuMap(weblab);

        return isFeatureT1Enabled(weblab.getTreatmentAssignment());
    }

    @Override
    public boolean isWeddingRegistryEnabled() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_WEDDING_REGISTRY_IN_PACKAGE_XRAY.getWeblab();
        putInLowMuMap(weblab);

        return isFeatureT1Enabled(
                weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    @Override
    public boolean isBabyRegistryEnabled() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_BABY_REGISTRY_IN_PACKAGE_XRAY.getWeblab();
        putInLowMuMap(weblab);

        return isFeatureT1Enabled(
                weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    /**
     * Reads the bare assignment, so unlike its neighbours this check records no trigger.
     */
    @Override
    public boolean isModesINEnabled() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_MODES_IN.getWeblab();
        putInCameraSearchMap(weblab);

        return isFeatureT1Enabled(weblab.getTreatmentAssignment());
    }

    public boolean isVLADServerTriggerCallEnabled() {
        return getMarketplaceResources().getBoolean("com.amazon.vsearch:bool/config_VLAD_server_trigger");
    }

    /**
     * Static, so it writes mWeblabsCameraSearch directly instead of going through
     * putInCameraSearchMap; pinch and zoom below does the same.
     */
    public static boolean isAISEnabled() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_AIS.getWeblab();
        String name = weblab.getName();
        String treatment = weblab.getTreatmentAssignment();
        mWeblabsCameraSearch.put(name,treatment);
        return isFeatureT1Enabled(weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    public static boolean isPinchAndZoomEnabled() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_MODES_PINCH_AND_ZOOM.getWeblab();
        String name = weblab.getName();
        String treatment = weblab.getTreatmentAssignment();
        mWeblabsCameraSearch.put(name,treatment);
        return isFeatureT1Enabled(weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    /**
     * Reads the bare assignment and records the trigger only when the result is T1, so users in
     * any other arm are not counted as triggered by this check.
     */
    @Override
    public boolean isBarcodeModeEnabled() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_BARCODE_MODE.getWeblab();
        putInCameraSearchMap(weblab);

        boolean enabled = isFeatureT1Enabled(weblab.getTreatmentAssignment());

        if(enabled)
            sendBarcodeModeTrigger();

        return enabled;
    }

    private void sendBarcodeModeTrigger() {
        Weblab.A9VS_ANDROID_BARCODE_MODE.getWeblab().recordTrigger();
    }

    @Override
    public boolean isSmilecodeModeEnabled() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_SMILECODE_MODE.getWeblab();
        putInLowMuMap(weblab);

        return isFeatureT1Enabled(
                weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    /**
     * Both weblabs are stored before any test. The feature needs a non-international store and T1
     * in both; e.g. T1 with C on the enabler gives false.
     */
    @Override
    public boolean isGiftCardModeEnabled() {
        IMobileWeblab weblab1 = Weblab.A9VS_ANDROID_GIFTCARD_MODES.getWeblab();
        putInLowMuMap(weblab1);

        IMobileWeblab weblab2 = Weblab.A9VS_ANDROID_GIFTCARD_MODES_ENABLER.getWeblab();
        putInLowMuMap(weblab2);

        return !VSearchApp.isInternationalStore() && isFeatureT1Enabled(weblab1.getTreatmentAssignment())
                && isFeatureT1Enabled(weblab2.getTreatmentAssignment());
    }

    /**
     * Since && short-circuits, an international store never reaches getTreatmentAndRecordTrigger,
     * so no trigger is recorded there, although the map entry is still written.
     */
    @Override
    public boolean isPartfinderModeEnabled() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_PARTFINDER_MODE.getWeblab();
        putInCameraSearchMap(weblab);

        return !VSearchApp.isInternationalStore() &&
                isFeatureT1Enabled(weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    /**
     * Fixed at false with no weblab read, so this mode adds nothing to any map.
     */
    @Override
    public boolean isCreditCardModeEnabled() {
        return false;
    }

    @Override
    public boolean isCreditCardShowOnboardingEnabled() {

        IMobileWeblab weblab = Weblab.A9VS_ANDROID_CREDIT_CARD_SHOW_ONBOARDING.getWeblab();
        putInLowMuMap(weblab);
        return isFeatureT1Enabled(weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    @Override
    public boolean isCreditCardTutorialT1TreatmentEnabled() {

        IMobileWeblab weblab = Weblab.A9VS_ANDROID_CREDIT_CARD_TUTORIAL.getWeblab();
        putInLowMuMap(weblab);

        return isFeatureT1Enabled(
                weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    @Override
    public boolean isCreditCardTutorialT2TreatmentEnabled() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_CREDIT_CARD_TUTORIAL.getWeblab();
        putInLowMuMap(weblab);

        return isFeatureT2Enabled(
                weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    @Override
    public boolean isCreditCard15DigitAMEXDetectionEnabled() {

        IMobileWeblab weblab = Weblab.A9VS_ANDROID_MODES_CREDITCARD_AMEX_CARD.getWeblab();
        putInLowMuMap(weblab);

        return isFeatureT1Enabled(
                weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    @Override
    public boolean isCreditCardV0EnterManuallyEnabled() {

        IMobileWeblab weblab = Weblab.A9VS_ANDROID_NEW_CREDITCARD_V0_IPREFERTOTYPE.getWeblab();
        putInLowMuMap(weblab);

        return isFeatureT1Enabled(
                weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    @Override
    public boolean isARViewModeSupportedAndEnabled(Context context) {

        // ARCoreHelper is looked up by reflection; any failure counts as not supported.
        String className = "com.a9.fez.arcore.ARCoreHelper";

        try {
            // getInstance is static, hence the null receiver on invoke. A missing class or method,
            // or a context that is not an Activity and so fails the cast, throws into the catch
            // and gives false. The fez map is written only once the reflective calls succeed, and
            // the trigger is recorded only when AR is supported, because && stops early otherwise.
            Class<?> classModelHelper = Class.forName(className);

            Method getInstanceMethod = classModelHelper.getMethod("getInstance");
            Object aRCoreHelperInstance = getInstanceMethod.invoke(null);

            Method isARCoreSupported = classModelHelper.getMethod("isARCoreSupported", Activity.class);
            boolean isArViewModeSupported = (Boolean) isARCoreSupported.invoke(aRCoreHelperInstance, (Activity) context);

            IMobileWeblab weblab = Weblab.A9VS_FEZ_LAUNCH_ANDROID_MODES.getWeblab();
            putInFezMap(weblab);

            // Compares with "T1" directly rather than through isFeatureT1Enabled; the result is
            // the same.
            return isArViewModeSupported && weblab.getTreatmentAndRecordTrigger().getTreatment().equals("T1");

        }catch (Exception e) {
            Log.e(TAG,"Exception in checking if ARView is Supported "+e.getMessage());
        }

        return false;
    }

    @Override
    public boolean isDeeplinkIntoModesEnabled() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_MODES_DEEPLINK.getWeblab();
        putInCameraSearchMap(weblab);

        return isFeatureT1Enabled(
                weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    /**
     * Records the trigger alone, with no read and no map entry.
     */
    public void recordTriggerDeeplinkIntoModesEnabled(){
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_MODES_DEEPLINK.getWeblab();
        weblab.recordTrigger();
    }

    /**
     * False when the optional service is null, absent or reports no beta support; the checks run
     * in that order, so get() is reached only when a service is present.
     */
    @Override
    public boolean isMobileBetaProgramEnabled() {
        OptionalService<MBPService> mbpService = A9VSDaggerModule.getSubcomponent().getMbpService();
        return mbpService != null && mbpService.isPresent() && mbpService.get().isBetaProgramSupported();
    }

    /**
     * The four scan-and-pay checks share one shape: store in the low-mu map, record the trigger,
     * and test for T1.
     */
    @Override
    public boolean isAmazonPayScannerEnabled() {
        final IMobileWeblab weblab = Weblab.SCAN_AND_PAY_ANDOID_SCANNER.getWeblab();
        putInLowMuMap(weblab);
        return isFeatureT1Enabled(
                weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    @Override
    public boolean isAmazonPayQRCodeEnabled() {
        final IMobileWeblab weblab = Weblab.SCAN_PAY_ANDROID_QR_CODE_SCAN.getWeblab();
        putInLowMuMap(weblab);
        return isFeatureT1Enabled(
                weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    @Override
    public boolean isAmazonPayRecentsEnabled() {
        final IMobileWeblab weblab = Weblab.SCAN_AND_PAY_RECENTS_ANDROID.getWeblab();
        putInLowMuMap(weblab);
        return isFeatureT1Enabled(
                weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    @Override
    public boolean isAmazonPayMyCodeEnabled() {
        final IMobileWeblab weblab = Weblab.SCAN_AND_PAY_MY_CODE_ANDROID.getWeblab();
        putInLowMuMap(weblab);
        return isFeatureT1Enabled(
                weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    @Override
    public boolean isDisableIntentForScanningModesSupported() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_FSE_INTENT.getWeblab();
        putInCameraSearchMap(weblab);

        return isFeatureT1Enabled(
                weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    @Override
    public boolean isReactNativeVsimEnabled() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_REACT_NATIVE_VSIMS.getWeblab();
        putInCameraSearchMap(weblab);

        return isFeatureT1Enabled(
                weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    @Override
    public boolean isCircularBoundingBoxEnabled() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_CIRCULAR_BOUNDING.getWeblab();
        putInCameraSearchMap(weblab);

        return isFeatureT1Enabled(
                weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    @Override
    public boolean isStyleSnapEnabled() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_STYLE_SNAP.getWeblab();
        putInCameraSearchMap(weblab);

        return isFeatureT1Enabled(weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    @Override
    public boolean isEU5StyleSnapEnabled() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_STYLE_SNAP_EU5.getWeblab();
        putInCameraSearchMap(weblab);

        return isFeatureT1Enabled(weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    @Override
    public boolean isStyleSnapEnabledBeta() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_STYLE_SNAP_BETA.getWeblab();
        putInCameraSearchMap(weblab);

        return isFeatureT1Enabled(weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    /**
     * Read without a trigger: the pager records it through triggerProminentIngressesExperiment.
     */
    @Override
    public boolean isProminentIngressesEnabled() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_PROMINENT_INGRESSES.getWeblab();
        putInCameraSearchMap(weblab);

        return isFeatureT1Enabled(weblab.getTreatmentAssignment());
    }

    @Override
    public void triggerProminentIngressesExperiment() {
        Weblab.A9VS_ANDROID_PROMINENT_INGRESSES.getWeblab().recordTrigger();
    }

    @Override
    public boolean isMShopStylePermissionsEnabled() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_MSHOP_STYLE_PERMISSIONS.getWeblab();
        putInCameraSearchMap(weblab);

        return isFeatureT1Enabled(weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    /**
     * Sticky mode, modes v2 and the checks after it are not part of the provider interface, but
     * follow the same store, record and T1 pattern.
     */
    public boolean isStickyModeEnabled() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_STICKY_MODE.getWeblab();
        putInCameraSearchMap(weblab);

        return isFeatureT1Enabled(weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    public boolean isModesV2Enabled() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_MODES_V2.getWeblab();
        putInCameraSearchMap(weblab);

        return isFeatureT1Enabled(weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    public boolean isLondonCallingEnabled() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_LONDON_CALLING.getWeblab();
        putInCameraSearchMap(weblab);

        return isFeatureT1Enabled(weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    /**
     * Read without a trigger: the search entry list records it through triggerSingleButtonISSPrompt.
     */
    public boolean isISSPromptEnabled() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_ISS_PROMPT.getWeblab();
        putInCameraSearchMap(weblab);

        return isFeatureT1Enabled(weblab.getTreatmentAssignment());
    }

    public void triggerSingleButtonISSPrompt() {
        Weblab.A9VS_ANDROID_ISS_PROMPT.getWeblab().recordTrigger();
    }

    /**
     * T1 and T2 are arms of the same weblab; either one turns the style prompt on.
     */
    public boolean isStyleISSPromptEnabled() {
        // Short-circuits: when T1 matches, the T2 check never runs, so its map write and trigger
        // are skipped.
        return isStyleISSPromptT1Treatment() || isStyleISSPromptT2Treatment();
    }

    public boolean isStyleISSPromptT1Treatment() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_STYLE_ISS_PROMPT.getWeblab();
        putInCameraSearchMap(weblab);

        return isFeatureT1Enabled(weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    public boolean isStyleISSPromptT2Treatment() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_STYLE_ISS_PROMPT.getWeblab();
        putInCameraSearchMap(weblab);

        return isFeatureT2Enabled(weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    public boolean isBoundingBoxINEnabled() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_BOUNDING_BOX_IN.getWeblab();
        putInCameraSearchMap(weblab);

        return isFeatureT1Enabled(weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    public boolean isBoundingBoxEnabledForNonIN() {
        IMobileWeblab weblab = Weblab.A9VS_ANDROID_BOUNDING_BOX_NON_IN.getWeblab();
        putInCameraSearchMap(weblab);

        return isFeatureT1Enabled(weblab.getTreatmentAndRecordTrigger().getTreatment());
    }

    /**
     * An unknown weblab counts as not active.
     */
    @Override
    public String getActiveTreatment(final String weblabName) {
        // Only the IllegalArgumentException from the name lookup maps to null; a known weblab
        // returns its bare assignment without recording a trigger or touching the maps.
        try {
            return Weblab.getWeblab(weblabName).getWeblab().getTreatmentAssignment();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
