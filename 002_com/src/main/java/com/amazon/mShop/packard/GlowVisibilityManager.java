/*
 * Decides whether the glow bar should be hidden for a page-level experiment. One public check
 * first gathers app, user, device, marketplace and store-mode signals, then applies a per-page
 * treatment. The other helpers read the app flavor string from resources or the page type from
 * PackardUtils. The class only holds static methods and cannot be instantiated.
 */
package com.amazon.mShop.packard;

import android.content.Context;
import android.content.res.Resources;

import com.amazon.aee.resolver.EEResolverPublicUtils;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.packard.util.PackardUtils;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.storemodes.service.StoreModesService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.util.Locale;

/**
 *
 * Manager for determining external conditions under which the glow bar will not be visible to users.
 */
public class GlowVisibilityManager {

    private GlowVisibilityManager() {

    }

    /**
     * Central place for page experimentation; returns whether the glow bar
     * should be hidden on the current page.
     * @param context necessary to derive the current page type in Packard
     */
    public static boolean shouldHideBarForPageExperimentation(Context context) {
        final boolean isBusinessApp = isBusinessApp();
        final boolean isBusinessUser = isBusinessUser();
        final boolean isTablet = isTablet();
        // Every signal is computed before the early-exit test, so each service lookup runs even
        // when an earlier flag is already true.
        final boolean isStoreModesContext = ShopKitProvider.getService(StoreModesService.class).isStoreModesContext(context);
        final boolean isExportMode = EEResolverPublicUtils.isExportMode(ShopKitProvider.getService(Localization.class)
                .getCurrentMarketplace().isInternationalStore());
        boolean shouldHideBarForPageExperimentation = false;

        // Only home (Gateway), search and cart pages take part in the experiment; any other page
        // type never hides the bar here.
        final boolean isEnabledOnEnabledPages = isCartPage(context) || isHomePage(context) || isSearchPage(context);

        // Excluded contexts keep the bar visible by returning the still-false default rather than
        // applying a treatment.
        if(isBusinessApp || isBusinessUser || isTablet || isExportMode || isStoreModesContext || !isEnabledOnEnabledPages) {
            return shouldHideBarForPageExperimentation;
        }

        String treatment = PackardUtils.getJumperGlowVisibilityTreatment();
        // Each treatment hides the bar on exactly one page, e.g. "T2" on a Search page gives true,
        // while "T2" on Cart gives false; any other treatment value leaves the bar shown.
        shouldHideBarForPageExperimentation = isHomePage(context) && "T1".equals(treatment)
                || isSearchPage(context) && "T2".equals(treatment)
                || isCartPage(context) && "T3".equals(treatment);
        return shouldHideBarForPageExperimentation;
    }

    private static Resources getAppResources() {
        return AndroidPlatform.getInstance().getApplicationContext().getResources();
    }

    public static String getCurrentFlavor() {
        return getAppResources().getString(R.string.flavor_name);
    }

    public static boolean isBusinessApp() {
        // Lower-casing with Locale.US keeps the comparison stable on devices whose default locale
        // changes letter casing.
        return "business".equals(getCurrentFlavor().toLowerCase(Locale.US));
    }

    public static boolean isTablet() {
        final String flavor = getCurrentFlavor().toLowerCase(Locale.US);
        // Only these two flavor names count; any other flavor returns false.
        return "burnetts".equals(flavor) || "firefly".equals(flavor);
    }


    public static boolean isBusinessUser() {
        return User.getUser() != null && User.getUser().isBusiness();
    }

    public static boolean isHomePage(Context context) {
        return "Gateway".equalsIgnoreCase(PackardUtils.getPageType(context));
    }

    public static boolean isCartPage(Context context) {
        return "Cart".equalsIgnoreCase(PackardUtils.getPageType(context));
    }

    public static boolean isSearchPage(Context context) {
        return "Search".equalsIgnoreCase(PackardUtils.getPageType(context));
    }
}
