package com.amazon.mShop.voice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.metrics.dcm.RefMarkerMetricsRecorder;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.Util;
import com.amazon.shopkit.service.localization.Localization;

/**
 * Utility class for determining the device's Voice Assistant capabilities to dynamically show/hide
 * design elements that expose Voice Assistant functionality depending on device support.
 */
public class VoiceAssistantUtils {
    private static final String TAG = VoiceAssistantUtils.class.getSimpleName();

    /**
     * This name is also used to probe for the class by reflection, so it must match the real
     * activity class name.
     */
    public static final String VOICE_ASSISTANT_ENTRY_ACTIVITY = "com.amazon.mShop.voice.assistant.VoiceActivity";
    public static final String VOICE_FROM_SEARCH_SUGGESTION_KEY = "VoiceFromSearchSuggestionKey";
    public static final String VOICE_METRIC_PAGE_TYPE_KEY = "VoiceMetricPageTypeKey";
    public static final String VOICE_SUB_METRIC_KEY = "VoiceSubMetricKey";

    public static final String VOICE_ASSISTANT_SHARED_PREFS = "VoiceAssistantSharedPrefs";

    /**
     * Boxed so that null can mean "not checked yet". The result is cached for the life of the
     * process.
     */
    private static Boolean sIsFeatureAvailableInBuild = null;

    /**
     * Checks if the feature is exposed, then checks if voice assistant is supported.
     */
    public static boolean isAvailable() {
        // The cached build check runs first and short-circuits the device and locale checks.
        return isFeatureAvailableInBuild() && isVoiceAssistantSupported();
    }

    /**
     * Checks if the voice assistant feature module is available on this build
     */
    private static boolean isFeatureAvailableInBuild() {
        if (sIsFeatureAvailableInBuild == null) {
            try {
                // Passing initialize=false tests only that the class can be loaded. Its static
                // initializers are not run.
                Class.forName(VOICE_ASSISTANT_ENTRY_ACTIVITY, false, VoiceLauncher.class.getClassLoader());
                sIsFeatureAvailableInBuild = true;
            } catch (ClassNotFoundException e) {
                if (DebugSettings.DEBUG_ENABLED) {
                    DebugUtil.Log.i(TAG, "Scan It (Flow) is not available in this build", e);
                }
                sIsFeatureAvailableInBuild = false;
            }
        }
        return sIsFeatureAvailableInBuild;
    }

    /**
     * Returns true if Voice Assistant is supported on the device and in the current marketplace
     * and application locale. Otherwise, returns false.
     */
    public static boolean isVoiceAssistantSupported() {
        // Devices below KitKat (API 19) are never supported.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }

        Context appContext = (Context) Platform.Factory.getInstance().getApplicationContext();

        // Check if we have a microphone
        if (!appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE)) {
            return false;
        }

        // Check marketplace and locale and language
        Localization localization = PhoneLibShopKitModule.getComponent().getLocalization();
        Marketplace currentMarketplace = localization.getCurrentMarketplace();
        // Only the four ids listed below are supported, and any other id returns false.
        switch (currentMarketplace.getObfuscatedId()) {
            case "A1F83G8C2ARO7P":
            case "A1PA6795UKMFR9":
            case "ATVPDKIKX0DER":
            case "A1VC38T7YXB528":
                // The current app locale must exactly equal the marketplace's primary locale; a
                // matching marketplace with another locale returns false.
                return currentMarketplace.getPrimaryLocale().equals(localization.getCurrentApplicationLocale());

            default:
                return false;
        }

    }

    /**
     * Besides just starting the voice activity, this shares logic for setting the voiceActivity extras that require
     * strict formatting.
     * @param parentActivity The parent activity that we are launching VoiceActivity from.
     * @param fromSuggestion Whether we launched the Voice Activity from search suggestion.
     * @param voiceMetricPageKey The page type key that indicates where the tap to voice activity came from.
     * @param voiceRecordingIndicatorType The optional sub metric type passed to the VoiceActivity.
     * @param refMarker The optional reference marker to include in the VoiceActivity results flow.
     */
    public static void startVoiceActivity(Activity parentActivity, boolean fromSuggestion, String voiceMetricPageKey,
                                          String voiceRecordingIndicatorType, String refMarker) {
        Intent startIntent = new Intent();
        // The activity is targeted by class name. This method does not check isAvailable() itself,
        // so callers must do so before calling it.
        startIntent.setClassName(parentActivity, VOICE_ASSISTANT_ENTRY_ACTIVITY);
        startIntent.putExtra(VOICE_FROM_SEARCH_SUGGESTION_KEY, fromSuggestion);
        // Optional extras are added only when non-empty, so the voice activity must treat a
        // missing key as "not given".
        if(!Util.isEmpty(voiceMetricPageKey)) {
            startIntent.putExtra(VOICE_METRIC_PAGE_TYPE_KEY, voiceMetricPageKey);
        }
        if(!Util.isEmpty(voiceRecordingIndicatorType)) {
            startIntent.putExtra(VOICE_SUB_METRIC_KEY, voiceRecordingIndicatorType);
        }
        if(!Util.isEmpty(refMarker)) {
            startIntent.putExtra("REFMARKER", refMarker);
            // The ref marker is logged before startActivity(), so it is recorded even if the
            // launch fails.
            RefMarkerMetricsRecorder.getInstance().logRefMarker(refMarker);
        }

        parentActivity.startActivity(startIntent);
        // 0 means the parent gets no exit animation; only the voice screen fades in.
        parentActivity.overridePendingTransition(R.anim.voice_fade_in, 0);
    }

    /**
     * @return whether the voice assistant shows its entry in the action bar: wherever it is available
     */
    public static boolean isVoiceInActionBarEnabled() {
        return isAvailable();
    }

    /**
     * @return whether the voice assistant shows its entry in the search bar: wherever it is available
     */
    public static boolean isVoiceInSearchBarEnabled() {
        return isAvailable();
    }
}
