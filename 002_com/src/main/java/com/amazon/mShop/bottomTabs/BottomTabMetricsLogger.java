package com.amazon.mShop.bottomTabs;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.startup.latency.AppStartWeblab;
import com.amazon.mShop.util.Util;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Encapsulates the logic to log metrics based on different user actions/ scenarios.
 */
public class BottomTabMetricsLogger {

    /**
     * Prefix for flip keys in the STORE_NAME preferences. Changing it orphans stored states, so
     * the next logUXFlip per experience behaves as a first sighting and logs nothing.
     */
    private static String LOG_UX_FLIP_PREFIX     = "cxi.";           // Used as a prefix for experience flip key in preferences

    //cxiasw_c_t1_t1_as
    private static String REF_CXI_CUSTOMER_APP_START_WEBLABS     = "cxiasw_c";
    private static String REF_CXI_SESSION_APP_START_WEBLABS      = "cxiasw_s";
    private static String REF_CXI_CUSTOMER_TREATMENT_MATCH       = "cxima_c";    // cxi customer treatment match
    private static String REF_CXI_CUSTOMER_TREATMENT_MISMATCH    = "cxinma_c";  // cxi customer treatment mismatch
    private static String REF_CXI_SESSION_TREATMENT_MATCH       = "cxima_s";    // cxi treatment match within the session
    private static String REF_CXI_SESSION_TREATMENT_MISMATCH    = "cxinma_s";  // cxi treatment mismatch with in a session

    // Marker for CX independent.
    private static String REF_CXI_DISABLED                              = "cxid";           // cxi disabled
    private static String REF_CXI_ENABLED                               = "cxie";           // cxi enabled. cxie_as
    private static String REF_MARKETPLACE_CHANGE                        = "cximk";          // marketplace change
    private static String REF_USER_SIGN_IN                              = "cxisi";          // sign in
    private static String REF_USER_SIGN_OUT                             = "cxiso";          // sign out
    /**
     * Name of the SharedPreferences file that holds the per-experience visibility state read by
     * logUXFlip.
     */
    public static String STORE_NAME                                     = "com.amazon.mshop.appx.BottomTab";

    private static String REF_TRIGGER                                   = "cxitr";          // Marker for when the trigger is satisfied. This is layered to log
                                                                                            // specific trigger rules. Example cxitr_sb
    private static String REF_NOT_TRIGGER                               = "cxintr";         // Marker used for trigger not satisfied. Here also the trigger type is layered.
    private static String REF_TRIGGER_MISMATCH                          = "cxitrm";         // Tabs enabled state is different from the given flag.
    private static String REF_APP_START_WEBLAB_UPDATE_ERROR_WEBLAB_FAILED  = "asw_wf";
    private static String REF_APP_START_WEBLAB_UPDATE_ERROR_USER_MISMATCH = "asw_um";
    private static String REF_APP_START_WEBLAB_UPDATE_ERROR_MARKETPLACE_MISMATCH
                                                                           = "asw_mm";
    private static String REF_APP_START_WEBLAB_UPDATE_ERROR_INVALID_MARKETPLACE
                                                                           = "asw_im";

    private static String REF_CXI_TRIGGER_STATUS                        = "cxitrs";         // Marker showing the status of isCXEnabled (f/t), whether the trigger is on,
                                                                                            // the trigger type and the trigger state.

    private static String REF_CXI_FLIP                                  = "cxif";              // Marker sent when the ux flip happens.
    private static String REF_CXI_NO_FLIP                               = "cxinf";          // Marker sent when there is no flip.
    private static String REF_UX_DISAGREEMENT                           = "cxidis";         // Marker to log the disagreement between UX and CXE treatments.

    private static Map<String, Boolean> sExperienceMap                  = new HashMap<>();

    /**
     * Define the reasons why CXI is not enabled in a given scenario (user_si/
     * user_so/app start / marketplace change)
     */
    private enum CXIDisabledReasons{
        /**
         * These codes become marker suffixes, e.g. "cxid_so_si". Renaming one changes the logged
         * marker name.
         */
        USER_NOT_SIGNED_IN("so"),
        APPSTART_CACHE_NOT_T2("not_t2"),
        DEPEDENCY_WEBLAB_C("dep_c");

        private String mReason;

        private CXIDisabledReasons(String reason) {
            mReason = reason;
        }

        public String getReason() {
            return mReason;
        }
    }

    // Defines different scenarios or events during which weblab treatments are checked or a flip happens.
    public enum Scenarios {
        /**
         * Suffix appended to every scenario-scoped marker, e.g. APP_START gives "cxie_as".
         */
        APP_START("as"),
        USER_SIGN_IN("si"),
        USER_SIGN_OUT("so"),
        MARKETPLACE_CHANGE("mk");

        private String mRefmarker;

        private Scenarios(String ref) {
            mRefmarker = ref;
        }

        public String getValue() {
            return mRefmarker;
        }

    }


    /**
     * Log whether CXI is enabled or not and also other treatment
     * mismatches if found
     * @param isCXIEnabled  flag for whether cxi is enabled
     * @param scenario     the scenario in which the logging is happening
     */
    public static void logBottomBarAppearanceMetrics(Scenarios scenario, boolean isCXIEnabled) {
         // Each call emits several markers in a fixed sequence: enabled/disabled, then app-start
         // treatments, then match/mismatch, then any disagreement.
         LogMetricsUtil cxLogger = LogMetricsUtil.getInstance();

         //Log CXI metrics
        if (isCXIEnabled) {
            // Example: MARKETPLACE_CHANGE with CXI enabled logs "cxie_mk".
            cxLogger.logRefMarker(REF_CXI_ENABLED + "_" + scenario.getValue());
        }  else {
           // When cxi is disabled then log the reason for CXI disabled
            logCXINotEnabledCases(scenario);
        }

        // log treatments from the session and also the appstart weblab treatment
        logAppStartWeblabtreatments(scenario);

        //Log treatment mismatches when present
        logTreatmentMismatches(scenario);

        //Log disagreement between weblab treatments and logged UX.
        logUXDisagreement(isCXIEnabled, scenario);
    }


    /**
     * Log marker to indicate user signed in
     * Sample marker : cxisi
     */
    public static void logUserSignIn() {
        LogMetricsUtil.getInstance().logRefMarker(REF_USER_SIGN_IN);
    }

    /**
     * Log marker to indicate user signed out
     * Sample marker: cxiso
     */
    public static void logUserSignOut() {
        LogMetricsUtil.getInstance().logRefMarker(REF_USER_SIGN_OUT);
    }

    /**
     * Log marker to indicate users marketplace changed
     * Sample marker: cximk
     */
    public static void logUserMarketplaceChange() {
        LogMetricsUtil.getInstance().logRefMarker(REF_MARKETPLACE_CHANGE);
    }

    /**
     * Log marker when the trigger is satisfied. This function should be called
     * with the trigger type.
     * @param triggerType Name of the trigger
     */
    public static void logTrigger(String triggerType) {
        // A null trigger logs nothing. An empty string still logs the bare "cxitr_".
        if (triggerType == null) {
            return;
        }

        // The left operand is a String, so the char '_' is appended as text, e.g. "cxitr_sb".
        LogMetricsUtil.getInstance().logRefMarker(REF_TRIGGER + '_' + triggerType);
    }

    /**
     * Log marker when the trigger is not satisfied.
     * @param triggerType name of the trigger
     */
    public static void logNotTrigger(String triggerType) {
        if (triggerType == null) {
            return;
        }

        LogMetricsUtil.getInstance().logRefMarker(REF_NOT_TRIGGER + '_' + triggerType);
    }


    /**
     * Provides the status of CXI trigger. A null trigger type or state is logged as "n".
     * @param isCXIEnabled Is cxi enabled for the given trigger type
     * @param isTriggerOn Is the given trigger turned on
     * @param triggerType  Name of the trigger
     * @param triggerState Current state of the trigger.
     */
    public static void logTriggerStatus(boolean isCXIEnabled, boolean isTriggerOn,
                                        String triggerType, String triggerState) {
        String isCXIEnabledStr = isCXIEnabled ? "t" : "f";
        String isTriggerOnStr = isTriggerOn ? "t" : "f";
        // Null values become "n". Example: enabled, trigger off, type "SB", state null gives
        // "cxitrs_t_f_sb_n".
        String triggerTypeStr = triggerType == null ? "n" :  triggerType.toLowerCase();
        String triggerStateStr = triggerState!= null ? triggerState.toLowerCase() : "n";


        LogMetricsUtil.getInstance().logRefMarker(REF_CXI_TRIGGER_STATUS + '_' + isCXIEnabledStr
                + '_' + isTriggerOnStr
                + '_' + triggerTypeStr
                + '_' + triggerStateStr);
    }

    /**
     * Function to log whether a UX flip has happened for a given experience.
     * If the experience was already visible (based on a key in pref) and is
     * no longer visible, that is counted as a flip and logged.
     *
     * @param experienceType type of experience
     * @param experienceName name of experience
     * @param isExperienceVisible whether the exp is visible
     * @param scenario Scenario during which the logging is happening
     */
    public static void logUXFlip(String experienceType, String experienceName,
                                 boolean isExperienceVisible, Scenarios scenario) {
        // If either name is empty, nothing is logged and no preference is read or written.
        if (Util.isEmpty(experienceType) || Util.isEmpty(experienceName)) {
            return;
        }
        LogMetricsUtil cxLogger = LogMetricsUtil.getInstance();
        SharedPreferences preferences = ShopKitProvider.getService(ContextService.class).getAppContext()
                .getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);

        String key = getExperienceLogKey(experienceType, experienceName);
        // First sighting of an experience logs nothing and only records its state below.
        if (preferences.contains(key)) { // Experience has been seen already.
            // Only a visible-to-hidden change counts as a flip. Hidden to visible, or no change,
            // logs the no-flip marker.
            if (preferences.getBoolean(key, false) && !isExperienceVisible) { // Flip has happened
                // A flip produces two markers: the scenario-only one here and a
                // treatment-qualified one below.
                cxLogger.logRefMarker(REF_CXI_FLIP + "_" + scenario.getValue());

                //Log the CX treatments that correspond to flip for analytical purposes
                String cxShellTreatment = AppStartWeblab.getInstance().getTreatmentFetchedFromLastAppStart(R.id.APPX_ANDROID_CXI_CUSTOMER_SHELL,
                        "C").toLowerCase();
                String cxInnerTreatment = AppStartWeblab.getInstance().getTreatmentFetchedFromLastAppStart(R.id.APPX_ANDROID_CXI_CUSTOMER_INNER,
                        "C").toLowerCase();

                // Missing treatments default to "C" and are lowercased, e.g. "cxif_t2_c_si".
                cxLogger.logRefMarker(REF_CXI_FLIP + "_" + cxShellTreatment + "_" + cxInnerTreatment + "_" + scenario.getValue());
            } else {
                // Log non-flips
                cxLogger.logRefMarker(REF_CXI_NO_FLIP + "_" + scenario.getValue());
            }
        }

        // Written on every call, including the first sighting, so the next call compares against
        // this state. apply() updates memory at once and writes to disk asynchronously.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, isExperienceVisible);
        editor.apply();
    }

    private static String getExperienceLogKey(String experienceType, String experienceName) {
        // Example: type "tab", name "home" gives key "cxi.tab.home".
        return LOG_UX_FLIP_PREFIX + experienceType + "." + experienceName;
    }

    /**
     * Function to log the trigger mismatch (in cases where the tabs enabled state
     * is different from the flip filter flag).
     * @param cxFlipFilter flag to compare with the tabs enabled state
     */
    public static void logMismatchedTriggers(boolean cxFlipFilter) {
        boolean isTriggerEnabled = ShopKitProvider.getService(BottomTabService.class).isTabsEnabled();
        // Logged only when the two differ. Agreement logs nothing.
        if (isTriggerEnabled != cxFlipFilter) {
            LogMetricsUtil.getInstance().logRefMarker(REF_TRIGGER_MISMATCH);
        }
    }

    /**
     * Function to log errors happening during app start weblab fetch
     * @param cacheUpdateError Error during fetching weblabs during app start.
     */
    public static void logAppStartWeblabErrors(AppStartWeblab.CacheUpdateError cacheUpdateError) {
        LogMetricsUtil cxLogger = LogMetricsUtil.getInstance();
        // Switching on a null enum throws NullPointerException. Values not listed here log
        // nothing.
        switch (cacheUpdateError) {
            case WEBLAB_SYNC_FAILED:
                cxLogger.logRefMarker(REF_APP_START_WEBLAB_UPDATE_ERROR_WEBLAB_FAILED);
                break;

            case USER_MISMATCH:
                cxLogger.logRefMarker(REF_APP_START_WEBLAB_UPDATE_ERROR_USER_MISMATCH);
                break;

            case MARKETPLACE_MISMATCH:
                cxLogger.logRefMarker(REF_APP_START_WEBLAB_UPDATE_ERROR_MARKETPLACE_MISMATCH);
                break;

            case INVALID_MARKETPLACE:
                cxLogger.logRefMarker(REF_APP_START_WEBLAB_UPDATE_ERROR_INVALID_MARKETPLACE);
                break;

            default:
                break;
        }
    }

    /**
     * Log the session and customer weblab treatments fetched at the last app start.
     * @param scenario  the scenario in which the logging is happening
     */
    private static void logAppStartWeblabtreatments(Scenarios scenario) {
        LogMetricsUtil cxLogger = LogMetricsUtil.getInstance();

        // Log the CXI treatment from the session
        String cxSessionShellTreatment = AppStartWeblab.getInstance().getTreatmentFetchedFromLastAppStart(R.id.APPX_ANDROID_CXI_SHELL,
                "C").toLowerCase();
        String cxSessionInnerTreatment = AppStartWeblab.getInstance().getTreatmentFetchedFromLastAppStart(R.id.APPX_ANDROID_CXI_INNER,
                "C").toLowerCase();

        // Example: session shell T1 and inner missing, at app start, gives "cxiasw_s_t1_c_as".
        cxLogger.logRefMarker(REF_CXI_SESSION_APP_START_WEBLABS + "_" + cxSessionShellTreatment + "_" + cxSessionInnerTreatment + "_" +  scenario.getValue());

        // Log the CX treatment fetched from appstart
        String cxCustomerShellTreatment = AppStartWeblab.getInstance().getTreatmentFetchedFromLastAppStart(R.id.APPX_ANDROID_CXI_CUSTOMER_SHELL,
                "C").toLowerCase();
        String cxCustomerInnerTreatment = AppStartWeblab.getInstance().getTreatmentFetchedFromLastAppStart(R.id.APPX_ANDROID_CXI_CUSTOMER_INNER,
                "C").toLowerCase();

        // Same layout as the session marker but with the "_c" prefix for the customer weblabs.
        cxLogger.logRefMarker(REF_CXI_CUSTOMER_APP_START_WEBLABS + "_" + cxCustomerShellTreatment + "_" + cxCustomerInnerTreatment + "_" +  scenario.getValue());
    }

    /**
     * Log treatment mismatches for both the session and customer facing weblabs
     * @param scenario the scenario in which the logging is happening
     */
    private static void logTreatmentMismatches(Scenarios scenario) {
        LogMetricsUtil cxLogger = LogMetricsUtil.getInstance();

        // Read session treatments for shell weblab and inner weblabs
        String cxSessionShellTreatment = AppStartWeblab.getInstance().getTreatmentFetchedFromLastAppStart(R.id.APPX_ANDROID_CXI_SHELL,
                "C").toLowerCase();
        String cxSessionInnerTreatment = AppStartWeblab.getInstance().getTreatmentFetchedFromLastAppStart(R.id.APPX_ANDROID_CXI_INNER,
                "C").toLowerCase();

        //Find the current treatments for shell and inner weblabs
        String cxWLShellTreatment = Weblabs.getWeblab(R.id.APPX_ANDROID_CXI_SHELL).getTreatment();
        String cxWLInnerTreatment = Weblabs.getWeblab( R.id.APPX_ANDROID_CXI_INNER).getTreatment();

        // Compare and log treatment mismatches
        if(cxSessionShellTreatment.equalsIgnoreCase(cxWLShellTreatment) && cxSessionInnerTreatment.equalsIgnoreCase(cxWLInnerTreatment)) {
            cxLogger.logRefMarker(REF_CXI_SESSION_TREATMENT_MATCH + "_" + scenario.getValue());
        } else {
            cxLogger.logRefMarker(REF_CXI_SESSION_TREATMENT_MISMATCH + "_" + scenario.getValue());
        }

        // Read customer treatments fetched at app start
        String cxCustomerShellTreatment = AppStartWeblab.getInstance().getTreatmentFetchedFromLastAppStart(R.id.APPX_ANDROID_CXI_CUSTOMER_SHELL,
                "C").toLowerCase();
        String cxCustomerInnerTreatment = AppStartWeblab.getInstance().getTreatmentFetchedFromLastAppStart(R.id.APPX_ANDROID_CXI_CUSTOMER_INNER,
                "C").toLowerCase();

        //Find the current treatments for customer weblabs
        String cxWLCustomerShellTreatment = Weblabs.getWeblab(R.id.APPX_ANDROID_CXI_CUSTOMER_SHELL).getTreatment();
        String cxWLCustomerInnerTreatment = Weblabs.getWeblab( R.id.APPX_ANDROID_CXI_CUSTOMER_INNER).getTreatment();

        // Compare and log treatment mismatches
        if(cxCustomerShellTreatment.equalsIgnoreCase(cxWLCustomerShellTreatment) && cxCustomerInnerTreatment.equalsIgnoreCase(cxWLCustomerInnerTreatment)) {
            cxLogger.logRefMarker(REF_CXI_CUSTOMER_TREATMENT_MATCH + "_" + scenario.getValue());
        } else {
            cxLogger.logRefMarker(REF_CXI_CUSTOMER_TREATMENT_MISMATCH + "_" + scenario.getValue());
        }
    }


    /**
     * This function logs with what reason CXI is Disabled.
     *  1. If the user is not signed in, the sign-out reason is logged
     *  2. Otherwise the app start cache reason is logged
     * @param scenario When this method is called.
     */
    private static void logCXINotEnabledCases(Scenarios scenario) {
        LogMetricsUtil cxLogger = LogMetricsUtil.getInstance();

        // Logged for every disabled call, before and in addition to the reason marker.
        cxLogger.logRefMarker(REF_CXI_DISABLED + "_" + scenario.getValue());

        boolean isUserSignedIn = BottomTabServiceImpl.isUserSignedIn();

        // Sign-in status is checked first, so a signed-out user never gets the weblab reason.
        if (!isUserSignedIn) {
            cxLogger.logRefMarker(REF_CXI_DISABLED + "_"  + CXIDisabledReasons.USER_NOT_SIGNED_IN.getReason() + "_" + scenario.getValue());
        } else {
            logCXINotEnabledDueToWeblabTreatments(scenario);
        }

    }

    /**
     * Function to log that CXI is Disabled because the app start cache is not T2.
     * @param scenario the scenario in which the logging is happening
     */
    private static void logCXINotEnabledDueToWeblabTreatments(Scenarios scenario) {
        LogMetricsUtil cxLogger = LogMetricsUtil.getInstance();

        // The cache is not inspected here. Every signed-in disabled case is attributed to the
        // not_t2 reason.
        cxLogger.logRefMarker(REF_CXI_DISABLED + "_" + CXIDisabledReasons.APPSTART_CACHE_NOT_T2.getReason() + "_" + scenario.getValue());
    }

    /**
     * Log disagreement in UX and CXE treatments: the customer weblabs both being T2
     * should agree with whether the trigger is on.
     * @param isTriggerOn Whether the trigger has been turned on.
     * @param scenario the scenario in which the logging is happening
     */
    private static void logUXDisagreement(boolean isTriggerOn, Scenarios scenario) {
        boolean checkDisagreementForTrigger; // True when both customer weblabs are in T2.

        String customerShellTreatment = AppStartWeblab.getInstance().getTreatmentFetchedFromLastAppStart(R.id.APPX_ANDROID_CXI_CUSTOMER_SHELL,
                "C");
        String customerInnerTreatment = AppStartWeblab.getInstance().getTreatmentFetchedFromLastAppStart(R.id.APPX_ANDROID_CXI_CUSTOMER_INNER,
                "C");

        // Compared without lowercasing, so only the exact value "T2" counts. A missing treatment
        // defaults to "C" and counts as not T2.
        checkDisagreementForTrigger = customerShellTreatment.equals("T2") && customerInnerTreatment.equals("T2");

        // Logged when both customer weblabs are T2 but the flag is false, or the flag is true
        // without both being T2.
        if (checkDisagreementForTrigger != isTriggerOn) {
            LogMetricsUtil.getInstance().logRefMarker(REF_UX_DISAGREEMENT + "_" + scenario.getValue());
        }
    }

}
