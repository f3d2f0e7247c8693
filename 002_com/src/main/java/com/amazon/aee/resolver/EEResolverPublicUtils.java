package com.amazon.aee.resolver;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.core.services.context.ContextService;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;

import org.apache.commons.lang3.StringUtils;

/**
 * Helper class to make decisions based on the device storage or the store configuration.
 * If the international app defaulting (IAD) phase 2 weblabs are treated, then the web sites configDomain
 * stored in DeviceStorage will be used to determine the app should be launched in the export mode or
 * the retail mode.
 */
public final class EEResolverPublicUtils {

    /**
     * Write the new config domain value by user to Device Storage.
     *
     * @param updatedConfigDomainKey new config domain key based on user's web site selection.
     * @param updatedConfigDomainValue Updated Config domain value based on user's web site selection.
     */
    public static void updateConfigDomainInDeviceStorage(String updatedConfigDomainKey,
                                                         String updatedConfigDomainValue) {
        // Uses the application context from the service, so callers need no Context of their own.
        Context context =  ShopKitProvider.getService(ContextService.class,
                R.id.AEE_RESOLVER).getAppContext();
        writeUpdatedConfigDomainToDeviceStorage(context, updatedConfigDomainKey, updatedConfigDomainValue);
    }

    /**
     * Check if the app is running in the Export Mode.
     * @return true if the US config domain is exports
     */
    public static boolean isExportMode() {
        // Only the US key decides export mode. With nothing stored, the default "retailwebsite"
        // makes this false.
        String configDomain = readConfigDomainFromDeviceStorage("configDomain_US");
        return isExportsConfigDomain(configDomain);
    }

    /**
     * simple wrapper to isExportMode() to handle phase2 weblab check
     * @param marketplaceIsInternationalStore whether the marketplace is an international store
     * @return marketplaceIsInternationalStore value if phase2 is not enabled, and isExportMode() otherwise
     */
    public static boolean isExportMode(Boolean marketplaceIsInternationalStore) {
        // The Boolean is unboxed when phase 2 is off, so the argument must then be non-null or
        // this throws NullPointerException.
        return isPhase2Enabled() ?
                isExportMode() :
                marketplaceIsInternationalStore;

    }

    /**
     * Check if the config domain for the target web site is for exports store.
     * @param configDomain the config domain for the store of interest
     * @return true if the config domain of the given store is exports
     */
    public static boolean isExportsConfigDomain(String configDomain) {
        // Null-safe, case-sensitive comparison, so null or "Exports" returns false.
        return StringUtils.equals(configDomain, "exports");
    }

    /**
     * Read the updated config domain from DeviceStorage and returns the ConfigDomain
     * based on the user.
     *
     * @return returns the updated config domain for the user from Device Storage
     */
    public static String readConfigDomainFromDeviceStorage(String configDomainKey) {
        // Falls back to "retailwebsite" when the key is absent. The file name must match the one
        // used by the writers below, or reads would miss their values.
        String configDomain = ShopKitProvider.getService(ContextService.class, R.id.AEE_RESOLVER)
                        .getAppContext()
                        .getSharedPreferences("com.amazon.aee.resolver.SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE)
                        .getString(configDomainKey,
                                "retailwebsite");
        return configDomain;
    }

    /**
     * Write the AIS config domains to Device Storage: the one the customer comes from and the one that holds now.
     */
    public static void writeConfigDomainFromDeviceStorage(String originConfigDomain, String currentConfigDomain) {
        writeConfigDomainFromDeviceStorage(ShopKitProvider.getService(ContextService.class, R.id.AEE_RESOLVER)
                .getAppContext(), originConfigDomain, currentConfigDomain);
    }

    /**
     * Read a config domain from Device Storage.
     *
     * @param context {@link Context}
     * @param configDomainKey the key of the config domain
     * @return the stored config domain, or null if none is stored
     */
    public static String readConfigDomainFromDeviceStorage(Context context, String configDomainKey) {
        return context.getSharedPreferences("com.amazon.aee.resolver.SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE)
                .getString(configDomainKey, null);
    }

    /**
     * Write the AIS config domains to Device Storage: the one the customer comes from and the
     * one that holds now.
     *
     * @param context {@link Context}
     * @param originConfigDomain the config domain before the change
     * @param currentConfigDomain the config domain after the change
     */
    public static void writeConfigDomainFromDeviceStorage(Context context, String originConfigDomain,
                                                          String currentConfigDomain) {
        writeUpdatedConfigDomainToDeviceStorage(context, "aisOriginConfigDomain", originConfigDomain);
        writeUpdatedConfigDomainToDeviceStorage(context, "aisCurrentConfigDomain", currentConfigDomain);
    }

    /**
     * Write the new config domain value by user to Device Storage.
     *
     * @param context {@link Context}
     * @param updatedConfigDomainKey new config domain key based on user's web site selection.
     * @param updatedConfigDomainValue Updated Config domain value based on user's web site selection.
     */
    public static void writeUpdatedConfigDomainToDeviceStorage(Context context,
                                                               String updatedConfigDomainKey,
                                                               String updatedConfigDomainValue) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(
                "com.amazon.aee.resolver.SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(updatedConfigDomainKey, updatedConfigDomainValue);
        // apply() makes the value visible to reads at once but writes to disk asynchronously, so
        // the process ending before the write can lose it.
        editor.apply();
    }

    /**
     * Remove the config domain value from Device Storage.
     *
     * @param configDomainKey new config domain key.
     */
    public static void removeConfigDomainFromDeviceStorage(String configDomainKey) {
        SharedPreferences mSharedPreferences =  ShopKitProvider.getService(ContextService.class,
                R.id.AEE_RESOLVER)
                        .getAppContext()
                        .getSharedPreferences("com.amazon.aee.resolver.SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);
        // Opens an editor only when there is a stored value to remove.
        if (mSharedPreferences.contains(configDomainKey)) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.remove(configDomainKey);
            editor.apply();
        }
    }

    /**
     * store the app first start user info to Device Storage.
     *
     * @param isAppFirstStartUser is the apps first start user,
     *                            true means it's the first time app start.
     */
    public static void updateAppFirstStartUserInfo(boolean isAppFirstStartUser) {
        SharedPreferences mSharedPreferences =  ShopKitProvider.getService(ContextService.class,
                R.id.AEE_RESOLVER).getAppContext()
                    .getSharedPreferences("com.amazon.aee.resolver.SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("appFirstStartUser", isAppFirstStartUser);
        editor.apply();
    }

    /**
     * Check if it's the apps first start user from Device Storage.
     *
     * @return returns whether the user is the app first start user
     */
    public static boolean isAppFirstStartUser() {
        // Defaults to true when never stored, so a fresh install counts as a first-start user and
        // phase 2 stays off.
        return ShopKitProvider.getService(ContextService.class, R.id.AEE_RESOLVER).getAppContext()
                    .getSharedPreferences("com.amazon.aee.resolver.SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE)
                    .getBoolean("appFirstStartUser", true);
    }

    /*
      Phase 2 is enabled when both phase 2 weblabs are in treatment T1
      and the user is not on the app's first start.
    */
    public static boolean isPhase2Enabled() {
        // && stops at the first false check, so later weblabs and the preferences are not read
        // once a check fails.
        return isWeblabEnabled(R.id.APP_DEFAULTING_PHASE_2_MASTER_WEBLAB) &&
                isWeblabEnabled(R.id.APP_DEFAULTING_PHASE_2_FEATURE_WEBLAB) &&
                !isAppFirstStartUser();
    }

    private static boolean isWeblabEnabled(int weblabId) {
        // Any treatment other than "T1", including null, counts as disabled.
        return "T1".equals(Weblabs.getWeblab(weblabId).getTreatment());
    }
}
