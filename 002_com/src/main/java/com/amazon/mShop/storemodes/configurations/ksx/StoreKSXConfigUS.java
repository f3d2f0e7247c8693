/*
 * Fills the inherited storeConfig map for the ksx store mode through overridden hooks, each
 * writing its own keys: store identity, navigation and modal colors, bottom bar colors and items,
 * re-ingress bar settings and the tablet flag. Three predicates decide membership: ingressUrlMatch
 * and ingressWeblabMatch for entering, egressUrlMatch for leaving.
 */
package com.amazon.mShop.storemodes.configurations.ksx;

import com.amazon.mShop.storemodes.R;
import com.amazon.mShop.storemodes.configurations.StoreConfig;
import com.amazon.platform.extension.weblab.Weblabs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreKSXConfigUS extends StoreConfig{

    @Override
    public void addStoreMetaData() {
        storeConfig.put("storeName", "ksx");
        storeConfig.put("storeRefmarker", "ksx");
        storeConfig.put("storeFrontPageUrl", "https://www.amazon.com/ksx/dummy1");
        storeConfig.put("searchFunctionDisabled", true);
    }

    @Override
    public void addModeNavButtonMetaData() {
        // Navigation bar
        storeConfig.put("modeNavBackgroundColor", "#FFFFFF");
        storeConfig.put("modeNavLogoImage", "cxi_ksx_logo");
        storeConfig.put("modeNavLogoHighlightColor", "#616161");
        storeConfig.put("modeNavCloseIconColor", "#616161");
        storeConfig.put("modeNavBackIconColor", "#616161");
    }

    @Override
    public void addModalModeNavMetaData() {
        storeConfig.put ("modalBackgroundColor", "#FFFFFF");
        storeConfig.put("modalButtonIconColor", "#616161");
        storeConfig.put("modalTextColor", "#616161");
    }

    @Override
    public void addBottomNavBarMetaData() {
        storeConfig.put("bottomNavBackgroundColor", "#FFFFFF");
        storeConfig.put("bottomNavIconColor", "#616161");
    }

    @Override
    public void addOneTapIngressBarMetadata() {
        storeConfig.put("reIngressBarEnabled", false);
        // The bar is disabled, yet the reasons list is still stored under its key, with the two
        // reason names in insertion order.
        List <String> reasons = new ArrayList<String>();
        reasons.add("egressReasonOther");
        reasons.add("egressReasonTappedOnCloseButton");
        storeConfig.put("reasonsToShowReIngressBar", reasons);
        storeConfig.put("reIngressAccessibilityLabel", "Return to KSX");
    }

    @Override
    public void addTabletMetadata() {
        storeConfig.put("enableOnTablets", false);
    }

    @Override
    public void addBottomNavBarItems() {
        List <Object> navItems = new ArrayList<Object>();
        // Home's link equals storeFrontPageUrl. The list keeps insertion order, so Home comes
        // before Menu.
        Map<String, Object> navItem1 = addBottomNavBarItem("Home", "tab_home", "default", "home", "https://www.amazon.com/ksx/dummy1");
        Map<String, Object> navItem2 = addBottomNavBarItem("Menu", "tab_me", "default", "menu", "https://www.amazon.com/ksx/dummy2");
        navItems.add(navItem1);
        navItems.add(navItem2);
        storeConfig.put("bottomNavItems", navItems);
    }


    @Override
    public boolean ingressUrlMatch(String url) {
        return url.contains("ksx");
    }

    @Override
    public boolean ingressWeblabMatch() {
        // Calling equals on the literal means a null treatment yields false instead of throwing;
        // only the exact treatment T1 returns true.
        return "T1".equals(Weblabs.getWeblab(R.id.KSX_CXI_ANDROID).triggerAndGetTreatment());
    }

    /**
     * Select product
     */
    @Override
    public boolean egressUrlMatch(String url) {
        return url.contains("/dp/");
    }
}
