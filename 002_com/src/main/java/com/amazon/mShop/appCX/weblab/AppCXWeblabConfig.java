/*
 * Decides, through two weblab experiments and the current navigation groups, whether app UI
 * rendering paths are turned on. Every call fetches its services from ShopKitProvider again, so
 * the class itself holds no state. The second experiment and the store-mode check each run only
 * after the first experiment has returned "T1".
 */
package com.amazon.mShop.appCX.weblab;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Collection;

public class AppCXWeblabConfig {

    /**
     * True only when the treatment is exactly "T1". "C", which is passed as the second argument,
     * and any other treatment give false.
     */
    public static boolean shouldEnableAppUIRendering() {
        WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        String treatment = weblabService.getTreatmentAndCacheForAppStartWithTrigger("RDCX_APPUI_RENDERING_ANDROID_RETAIL_MODE_MIGRATION_509247", "C");
        return "T1".equals(treatment);
    }

    public static boolean shouldUseAppCXNavListener() {
        // The && short-circuits, so navigation groups are scanned only when rendering is already
        // enabled.
        return shouldEnableAppUIRendering() && !isStoreModeOpen();
    }

    public static boolean shouldMigrateNotifyUpdated() {
        // Returning early means the second experiment is never queried for users outside the first
        // one's T1.
        if (!shouldEnableAppUIRendering()) {
            return false;
        }
        WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        String treatment = weblabService.getTreatmentAndCacheForAppStartWithTrigger("RDCX_APPCX_RENDERING_ANDROID_RETAIL_MIGRATION_656590", "C");
        return "T1".equals(treatment);
    }

    private static boolean isStoreModeOpen() {
        NavigationService navigationService = ShopKitProvider.getService(NavigationService.class);
        Collection<String> navigationGroups = navigationService.getAllNavigationGroupNames();

        // This is a substring match, so a group named like "xstoreModesY" counts as store mode. An
        // empty collection falls through to false.
        for (String groupName : navigationGroups) {
            if (groupName.contains("storeModes")) {
                return true;
            }
        }

        return false;
    }
}
