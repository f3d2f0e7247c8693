/*
 * Lists the weblabs SSNAP reads, each with its service name, a fallback treatment and an enabled
 * check. Treatments are read three ways: a plain lookup, a lookup that records a trigger, and an
 * app-start lookup through the weblab service. Each returns the fallback treatment if the call
 * throws. isEnabled hands off to the entry's check. Entries built with a launch treatment compare
 * a triggered treatment against it, and entries without one throw.
 */
package com.amazon.mobile.ssnap.weblab;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.platform.util.Log;

import org.apache.commons.lang3.NotImplementedException;

public enum SsnapWeblab {
    SSNAP_EXPOSE_FRAGMENTBYVIEWID("SSNAP_EXPOSE_FRAGMENT_647403", "C"),
    SSNAP_SHARE_CORE("SSNAP_SHARE_CORE_409579", "C"),
    SSNAP_CANARY("SSNAP_CANARY_193456", "C"),
    SSNAP_OKHTTP_REUSING_CONNECTION_POOL("OKHTTP_REUSING_CONNECTION_POOL_213270", "C"),
    SSNAP_OKHTTP_MAX_IDLE_CONNECTION("OKHTTP_MAX_IDLE_CONECTION_213481", "C"),
    SSNAP_CANARY_EXECUTOR("SSNAP_ANDROID_CANARY_EXECUTOR_247926", "C"),
    INIT_REACT_CONTEXT_SAFELY("SSNAP_320680", "C"),
    IVX_NONMODAL_WITH_NO_CHROME_OVERRIDE("APPX_VIDEO_ANDROID_ENABLE_NON_MODAL_335580", "C"),
    CATAMARAN_NONMODAL_WITH_NO_CHROME_OVERRIDE("AMAZON_LIVE_CATAMARAN_ANDROID_NAV_STACK_335592", "C"),
    SSNAP_MODAL_FRAMEWORK("SSNAP_MODAL_FRAMEWORK_397920", "C"),
    SSNAP_NATIVE_DOG_PAGE("SSNAP_423463", "C"),
    /**
     * Uses the app-start lookup, so isEnabled is true only when
     * getAppStartTreatmentAndRecordTrigger returns "T2".
     */
    SSNAP_SCOPES_REFACTOR("SSNAP_455481", "C", new LaunchWeblabCheck("T2", true)),
    AGGREGATE_WITHOUT_BUNDLE_INFO("SSNAP_ANDROID_569704", "C"),
    /**
     * The string form builds a non-app-start check. Here isEnabled is true only if
     * getTreatmentAndRecordTrigger yields "T2"; "C", or the fallback after an error, gives false.
     */
    JS_ENGINE_SELECTION("SSNAP_ANDROID_602689", "C", "T2"),
    DE_DUPE_ERROR_LOG("SSNAP_ANDROID_559442", "C"),
    WEBVIEW_MESSAGING_PATCH("SSNAP_ANDROID_612207", "C"),
    PREWARM_LOAD_TYPE_FIX("SSNAP_ANDROID_616617", "C", "T2"),
    MINERVA_WEBLAB("SSNAP_ANDROID_MINERVA_605519", "C"),
    SECURE_SOLOADER_CALL("SSNAP_ANDROID_668270", "C", "T2"),
    FIX_CORE_TASK("SSNAP_ANDROID_616314", "C"),
    SSNAP_COOKIE_REMOVAL("SSNAP_COOKIE_REMOVAL", "C"),
    SSNAP_FIF_SIGNATURE_VALIDATION("SSNAP_FIF_SIGNATURE_VALIDATION", "C"),
    SSNAP_ACTIVITY_MIGRATION("SSNAP_ACTIVITY_MIGRATION", "C"),
    SSNAP_USE_SETCONTENTVIEW_FOR_MODAL("SSNAP_USE_SETCONTENTVIEW_FOR_MODAL", "C"),
    SSNAP_SORRY_SCREEN_CALLBACK("SSNAP_SORRY_SCREEN_CALLBACK", "C"),
    SSNAP_SORRY_SCREEN_NEXUS_LOGGING("SSNAP_SORRY_SCREEN_NEXUS_LOGGING", "C"),
    SSNAP_DISABLE_FLING_TRAY("SSNAP_DISABLE_FLING_TRAY", "C"),
    SSNAP_DYNAMIC_LIBRARY_SUPPORT("SSNAP_DYNAMIC_LIBRARY_SUPPORT", "C");

    public static final String C = "C";
    public static final String T1 = "T1";
    public static final String T2 = "T2";
    public static final String T3 = "T3";

    private static final String TAG = SsnapWeblab.class.getSimpleName();

    private final String mName;
    private final String mDefaultTreatment;
    /**
     * Never null, since every constructor path supplies a check.
     */
    private final WeblabCheck mCheck;

    /**
     * Entries made with this constructor get NoOpWeblabCheck, so calling isEnabled on them throws
     * NotImplementedException. Read their treatment directly instead.
     */
    SsnapWeblab(final String name, final String defaultTreatment) {
        this(name, defaultTreatment, new NoOpWeblabCheck());
    }

    SsnapWeblab(final String name, final String defaultTreatment, final String launchTreatment) {
        this(name, defaultTreatment, new LaunchWeblabCheck(launchTreatment, false));
    }

    SsnapWeblab(final String name, final String defaultTreatment, final WeblabCheck check) {
        this.mName = name;
        this.mDefaultTreatment = defaultTreatment;
        this.mCheck = check;
    }

    public String getName() {
        return mName;
    }

    public String getDefaultTreatment() {
        return mDefaultTreatment;
    }

    /**
     * Any exception, such as one for an unknown weblab name, is logged as a warning and answered
     * with mDefaultTreatment. Every entry uses "C" as that default, so comparisons against T1 or
     * T2 come out false.
     */
    public String getTreatment() {
        try {
            return Weblabs.getWeblab(mName).getTreatment();
        } catch (final Exception e) {
            Log.w(TAG, "Ssnap weblab met error while getTreatment", e);
            // Fall back to the weblab's default treatment
            return mDefaultTreatment;
        }
    }

    /**
     * Same fallback as getTreatment, but a successful lookup also records a trigger for the
     * weblab.
     */
    public String getTreatmentAndRecordTrigger() {
        try {
            return Weblabs.getWeblab(mName).triggerAndGetTreatment();
        } catch (final Exception e) {
            Log.w(TAG, "Ssnap weblab met error while getTreatmentAndRecordTrigger", e);
            return mDefaultTreatment;
        }
    }

    public String getAppStartTreatmentAndRecordTrigger() {
        try {
            // The service receives C as its own default. mDefaultTreatment is returned only when
            // this call throws.
            return ShopKitProvider.getService(WeblabService.class).getTreatmentAndCacheForAppStartWithTrigger(mName, C);
        } catch (final Exception e) {
            Log.w(TAG, "Ssnap weblab met error while getTreatmentAndCacheForAppStartWithTrigger", e);
            return mDefaultTreatment;
        }
    }

    public boolean isEnabled() {
        return mCheck.isEnabled(this);
    }

    private interface WeblabCheck {
        boolean isEnabled(SsnapWeblab weblab);
    }

    private static class NoOpWeblabCheck implements WeblabCheck {
        @Override
        public boolean isEnabled(final SsnapWeblab weblab) {
            throw new NotImplementedException("No enabled check is added for this SsnapWeblab.");
        }
    }

    private static class LaunchWeblabCheck implements WeblabCheck {
        private final String launchTreatment;
        private final boolean isAppStart;

        LaunchWeblabCheck(final String launchTreatment, final boolean isAppStart) {
            this.launchTreatment = launchTreatment;
            this.isAppStart = isAppStart;
        }

        @Override
        public boolean isEnabled(final SsnapWeblab weblab) {
            // isAppStart picks which lookup runs. Both lookups record a trigger on each call, so
            // every isEnabled call triggers the weblab.
            String treatment = isAppStart ? weblab.getAppStartTreatmentAndRecordTrigger() : weblab.getTreatmentAndRecordTrigger();
            return this.launchTreatment.equals(treatment);
        }
    }
}
