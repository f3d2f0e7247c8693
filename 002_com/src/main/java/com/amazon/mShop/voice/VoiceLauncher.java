package com.amazon.mShop.voice;

import android.app.Activity;

import com.amazon.mShop.alexa.api.AlexaService;
import com.amazon.mShop.chrome.extensions.ChromeExtensionService;
import com.amazon.mShop.engagementexperiments.api.ExperimentManager;
import com.amazon.mShop.engagementexperiments.utils.ExperimentManagerUtil;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.shopkit.runtime.OptionalService;
import com.google.common.base.Optional;

import java.util.HashMap;
import java.util.Map;

/**
 * Simple class to split launch requests to either Alexa or Gen I Voice.
 * <P/>
 * This class will automatically determine which voice process to launch.
 */
public final class VoiceLauncher {
    private static final String TAG = VoiceLauncher.class.getName();

    private VoiceLauncher() {
        // Not for instantiation.
    }

    /**
     * Whether we have either Alexa or Voice enabled.
     *
     * @return True if either Alexa or Gen I voice is enabled and available, false otherwise.
     */
    public static boolean isAvailable() {
        return VoiceAssistantUtils.isAvailable() || isAlexaAvailable();
    }

    /**
     * Start the appropriate voice management system.
     *
     * @param activity parent activity
     * @param isTapHold the caller to hint whether it is invoked via tapHold
     * @param pageType Represents to the appropriate page like MainActivity, SearRC, etc. Takes from
     *            the VoiceType
     * @param metricSuffix Say it's a case when voice was ignited from the search results of
     *            RC on refinement, the metricSuffix would be that the class name
     * @param refMarker refMarker for the view
     */
    public static void startVoiceExperience(final Activity activity, final boolean isTapHold, final String pageType,
            final String metricSuffix, final String refMarker) {
        if (isAlexaAvailable()) {
            launchAlexa(activity, pageType,metricSuffix, refMarker);
        } else {
            VoiceAssistantUtils.startVoiceActivity(activity, isTapHold, pageType,
                    metricSuffix, refMarker);
        }
    }

    /**
     * Query the appropriate voice management system.
     *
     * @return True if the AlexaService is set, false otherwise or exception.
     */
    public static boolean isAlexaAvailable() {
        // Any exception from the service is logged and treated as unavailable.
        OptionalService<AlexaService> serviceOpt = PhoneLibShopKitModule.getComponent()
                .getAlexaService();
        try {
            if (serviceOpt.isPresent()) {
                return serviceOpt.get().isAvailable();
            }
        } catch (Exception e) {
            DebugUtil.Log.e(TAG, "Unable to query AlexaService via ShopKit", e);
        }
        return false;
    }

    /**
     * Query the appropriate voice management system.
     *
     * @return True if ActionBar ingress is enabled
     */
    public static boolean isVoiceInActionBarEnabled() {
       /**
         * Identify if the action bar ingress is enabled may differ from one voice system to
         * another. OptionalService will invoke proper voice system hook and return true
         * if hook exist. Otherwise, false will be returned.
         */
        if (VoiceAssistantUtils.isVoiceInActionBarEnabled()) {
            return true;
        }

        // Now check from Alexa API if not already true for Voice.
        OptionalService<AlexaService> serviceOpt = PhoneLibShopKitModule.getComponent()
                .getAlexaService();
        try {
            if (serviceOpt.isPresent()) {
                // An absent service or a throwing query yields false.
                return serviceOpt.get().isActionBarIngressEnabled();
            }
        } catch (Exception e) {
            DebugUtil.Log.e(TAG, "Unable to query AlexaService via ShopKit", e);
        }
        return false;
    }

    /**
     * Whether SearchBar ingress should be enabled.
     *
     * The check is done with the active voice version.
     *
     * @return True if the SearchBar ingress should be enabled, false otherwise.
     */
    public static boolean isVoiceInSearchBarEnabled() {
        /**
         * Identify if the search bar ingress is enabled may differ from one voice system to
         * another. OptionalService will invoke proper voice system hook and return true
         * if hook exist. Otherwise, false will be returned.
         */
        if (VoiceAssistantUtils.isVoiceInSearchBarEnabled()) {
            return true;
        }

        // Now check from Alexa API if not already true for Voice.
        OptionalService<AlexaService> serviceOpt = PhoneLibShopKitModule.getComponent()
                .getAlexaService();
        try {
            if (serviceOpt.isPresent()) {
                // An absent service or a throwing query yields false.
                return serviceOpt.get().isSearchBarIngressEnabled();
            }
        } catch (Exception e) {
            DebugUtil.Log.e(TAG, "Unable to query AlexaService via ShopKit", e);
        }
        return false;
    }

    /**
     * Launch the Alexa UI through the Launching mechanism supported by the framework.
     * @param activity parent activity
     * @param pageType Represents to the appropriate page like MainActivity, SearRC, etc. Takes from
     *            the VoiceType
     * @param metricsSubType Say it's a case when voice was ignited from the search results of
     *            RC on refinement, the metricSuffix would be that the class name
     * @param refmarker refMarker for the view
     */
    private static void launchAlexa(final Activity activity, String pageType, String metricsSubType, String refmarker) {
        OptionalService<AlexaService> serviceOpt = PhoneLibShopKitModule.getComponent()
                .getAlexaService();
        try {
            // With no Alexa service nothing launches and nothing is logged.
            if (serviceOpt.isPresent()) {
                Map<String, Object> extras = new HashMap<String, Object>();
                extras.put(AlexaService.METRICS_EXTRA_PAGE_TYPE, pageType);
                extras.put(AlexaService.METRICS_EXTRA_SUB_TYPE, metricsSubType);
                extras.put(AlexaService.METRICS_EXTRA_REFMARKER, refmarker);

                // The tip key is added only when an experiment is showing and gives a non-null
                // tip.
                String launchTip = getLaunchTip();
                if (launchTip != null) {
                    extras.put(AlexaService.INTENT_EXTRA_LAUNCH_TIP, launchTip);
                }

                // A failure while launching is logged and swallowed, so the caller gets no signal
                // that Alexa did not start.
                serviceOpt.get().launchAlexa(activity, extras);
            }
        } catch (Exception e) {
            DebugUtil.Log.e(TAG, "Unable to query AlexaService via ShopKit", e);
        }
    }

    private static String getLaunchTip() {
    	Optional<ExperimentManager> experimentManager = ExperimentManagerUtil.INSTANCE.getOptionalExperimentManagerInstance();
        if (experimentManager.isPresent()) {
            ExperimentManager experiment = experimentManager.get();
            // Null when no experiment manager exists or no experiment is showing.
            if (experiment.isExperimentShowing()) {
                return experiment.getAlexaLaunchTip();
            }
        }
        return null;
    }

    /**
     * Whether the Move Audio Button Into SearchBar experience is enabled.
     *
     * @return True if the ChromeExtensionService reports Alexa in the search bar as enabled.
     */
    public static boolean isInMoveAudioButtonIntoSearchBarExperience() {
        ChromeExtensionService ces = PhoneLibShopKitModule.getComponent().getChromeExtensionService();
        // A missing service is logged and treated as outside the experience.
        if(ces != null) {
            // ChromeExtensionService will treat and return the correct treatment.
            return ces.isAlexaInSearchBarEnabled();
        }
        DebugUtil.Log.e(TAG, "Unable to query ChromeExtensionService via ShopKit");
        return false;
    }
}
