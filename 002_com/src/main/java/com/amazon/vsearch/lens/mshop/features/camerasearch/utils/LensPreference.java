/*
 * Persists lens user state in a private SharedPreferences file and resolves the last used primary
 * and secondary mode ids, migrating from older stored forms. A last used id is read from the
 * current key first. When that key is absent, the lookup falls back to a tray position under an
 * older key in the same file, then to a position in a separate legacy file, and finally to the
 * caller's default, with FeatureModesHelper turning each position into an id. Every setter writes
 * through apply, which updates memory at once and saves to disk in the background.
 */
package com.amazon.vsearch.lens.mshop.features.camerasearch.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.core.services.context.ContextService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.vsearch.lens.mshop.utils.weblabs.WeblabUtils;

public class LensPreference {

    //Lens Preference file
    private static final String LENS_PREFERENCE_FILE = "a9vs_lens.pref";
    //Legacy a9vs_modes preference file
    private static final String LENS_LEGACY_PREFERENCE_FILE = "a9vs_modes.pref";
    /**
     * Older keys holding tray positions rather than mode ids; they are only read, as fallbacks for
     * the last used mode ids.
     */
    private static final String PRIMARY_TRAY_STICKY_MODE = "primary_tray_sticky_mode";
    private static final String SECONDARY_TRAY_STICKY_MODE = "secondary_tray_sticky_mode";
    /**
     * Read from the legacy file, not the current one.
     */
    private static final String LEGACY_PROMINENT_INGRESS_STICKY_MODE = "prominent_ingress_sticky_mode";
    /**
     * Prefix only; the switch id is appended, so switch 3 uses the key "switch_default_state3".
     */
    private static final String SWITCH_DEFAULT_STATE = "switch_default_state";


    // Last used mode Ids
    private static final String LAST_USED_PRIMARY_MODE_ID = "a9vs_last_used_primary_mode_id";
    private static final String LAST_USED_SECONDARY_MODE_ID = "a9vs_last_used_secondary_mode_id";

    /**
     * Starts absent, so the first-launch check reads true until setUserLaunchedLensForTheFirstTime
     * stores false.
     */
    private static final String LENS_LAUNCHED_FIRST_TIME = "lens_launched_first_time";

    private static final long MS_A_DAY = 24 * 3600 * 1000;

    private static final String USER_ACTIVATED = "user_activated";

    private static SharedPreferences getPreference() {
        // The preferences are looked up from the app context on each call instead of being cached.
        return ShopKitProvider.getService(ContextService.class).getAppContext().getSharedPreferences(LENS_PREFERENCE_FILE,
                Context.MODE_PRIVATE);
    }

    private static SharedPreferences getLegacyLensPreference() {
        return ShopKitProvider.getService(ContextService.class).getAppContext().getSharedPreferences(LENS_LEGACY_PREFERENCE_FILE,
                Context.MODE_PRIVATE);
    }

    public static boolean isUserActivated() {
        return getPreference().getBoolean(USER_ACTIVATED, false);
    }

    public static void setUserActivated() {
        SharedPreferences.Editor editor = getPreference().edit();
        editor.putBoolean(USER_ACTIVATED, true);
        editor.apply();
    }

    public static int getPrimaryTrayStickyPosition(final int defaultPos) {
        return getPreference().getInt(PRIMARY_TRAY_STICKY_MODE, defaultPos);
    }

    public static int getSecondaryModeStickyPosition(final int defaultPos) {
        return getPreference().getInt(SECONDARY_TRAY_STICKY_MODE, defaultPos);
    }

    /**
     * The fallback argument is evaluated before getString, so the older keys and the legacy file
     * are read even when the current key is present.
     */
    public static String getLastUsedPrimaryModeId(final FeatureModesHelper featureModesHelper,
                                                  final String defaultModeId) {
        // When this experiment check is true, stored state is ignored and the default is returned,
        // so nothing is read from either file.
        if (WeblabUtils.isExperimentWeblabEnabled("VSAR_ANDROID_CS_GATE_DEFAULT_MODE_651371")) {
            return defaultModeId;
        }

        //Return the value for the last used key, else fallback to the old key

        return getPreference().getString(LAST_USED_PRIMARY_MODE_ID,
                getPrimaryLastUsedModeIdWithOldKey(featureModesHelper, defaultModeId));
    }

    public static String getLastUsedSecondaryModeId(final FeatureModesHelper featureModesHelper,
                                                    final String defaultModeId) {
        // Same gate as the primary lookup; when it is true, the stored ids are bypassed.
        if (WeblabUtils.isExperimentWeblabEnabled("VSAR_ANDROID_CS_GATE_DEFAULT_MODE_651371", false)) {
            return defaultModeId;
        }
        //Return the value for the last used key, else fallback to the old key
        return getPreference().getString(LAST_USED_SECONDARY_MODE_ID,
                getSecondaryLastUsedModeIdWithOldKey(featureModesHelper, defaultModeId));
    }

    private static String getPrimaryLastUsedModeIdWithOldKey(final FeatureModesHelper
                                                        featureModesHelper, final String defaultModeId) {
        final String stickyModeId = LensPreference.getLegacyLastUsedModeId(featureModesHelper, defaultModeId, true);
        // Example: with no stored primary position, the -1 default makes getPrimaryLensModeId
        // return the legacy-derived id; a stored 1001 gives "shop_photo" regardless of the legacy
        // value.
        return featureModesHelper.getPrimaryLensModeId(LensPreference.getPrimaryTrayStickyPosition(-1), stickyModeId);
    }

    private static String getSecondaryLastUsedModeIdWithOldKey(final FeatureModesHelper
                                                       featureModesHelper, final String defaultModeId) {
        final String stickyModeId = LensPreference.getLegacyLastUsedModeId(featureModesHelper, defaultModeId, false);
        // A stored secondary position indexes the helper's current secondary list; -1 or an index
        // past its end falls back to the legacy-derived id.
        return featureModesHelper.getSecondaryLensModeId(LensPreference.getSecondaryModeStickyPosition(-1), stickyModeId);
    }

    private static String getLegacyLastUsedModeId(final FeatureModesHelper featureModesHelper,
                                  final String defaultModeId, final boolean isPrimary) {
        String stickyModeId;
        // A missing legacy position defaults to -1, which getLegacyModeId turns into
        // defaultModeId.
        stickyModeId = featureModesHelper.getLegacyModeId(getLegacyLensPreference()
                .getInt(LEGACY_PROMINENT_INGRESS_STICKY_MODE, -1), defaultModeId);
        // For the primary tray any camera scan id collapses to "camera_search"; e.g. a legacy
        // "barcode_scanner" becomes "camera_search" for primary but stays "barcode_scanner" for
        // secondary.
        return (isPrimary && featureModesHelper.isCameraScan(stickyModeId)) ? "camera_search" : stickyModeId;
    }

    public static void setLastUsedPrimaryModeId(final String modeId) {
        setLastUsedModeId(LAST_USED_PRIMARY_MODE_ID, modeId);
    }

    public static void setLastUsedSecondaryModeId(final String modeId) {
        setLastUsedModeId(LAST_USED_SECONDARY_MODE_ID, modeId);
    }

    /**
     * Once written, this current key takes precedence over every older fallback in the getters
     * above.
     */
    private static void setLastUsedModeId(final String sticky_mode_key, final String modeId) {
        SharedPreferences.Editor editor = getPreference().edit();
        editor.putString(sticky_mode_key, modeId);
        editor.apply();
    }

    public static boolean getSwitchDefaultState(int switchId) {
        // Switches that were never set read as off.
        return getPreference().getBoolean(SWITCH_DEFAULT_STATE + switchId, false);
    }

    public static void setSwitchDefaultState(int switchId, boolean isChecked) {
        SharedPreferences.Editor editor = getPreference().edit();
        editor.putBoolean(SWITCH_DEFAULT_STATE + switchId, isChecked);
        editor.apply();
    }

    public static void setUserLaunchedLensForTheFirstTime() {
        final SharedPreferences.Editor editor = getPreference().edit();
        // Stores false so that later first-launch checks return false; nothing in this class sets
        // the flag back to true.
        editor.putBoolean(LENS_LAUNCHED_FIRST_TIME, false);
        editor.apply();
    }

    public static boolean isUserLaunchingLensForTheFirstTime() {
       return getPreference().getBoolean(LENS_LAUNCHED_FIRST_TIME, true);
    }
}
