/*
 * Supplies the store-mode settings for one store as key/value entries written into the inherited
 * storeConfig map, with one method per UI area: store metadata, mode nav button, modal, search
 * bar, ingress bar, tablet, glow bar, sub nav and bottom nav. Three further methods decide when
 * the mode applies. ingressUrlMatch and ingressWeblabMatch test entry into the mode, and
 * egressUrlMatch tests leaving it.
 */
package com.amazon.mShop.storemodes.configurations.wolfgang;

import com.amazon.mShop.storemodes.configurations.StoreConfig;
import com.amazon.platform.extension.weblab.Weblabs;

/**
 * Store mode config specific to Wolfgang.
 */
public class StoreWolfgangConfigUS extends StoreConfig {

    @Override
    public void addStoreMetaData(){
        // storeRefmarker holds the short tag ph, and storeFrontPageUrl is one of the two prefixes
        // that ingressUrlMatch accepts.
        storeConfig.put("storeName", "pharmacy");
        storeConfig.put("storeRefmarker", "ph");
        storeConfig.put("storeFrontPageUrl", "https://pharmacy.shop.example");
    }

    @Override
    public void addModeNavButtonMetaData(){
        storeConfig.put("modeNavBackgroundColor", "#0C8281");
        storeConfig.put("modeNavLogoImage", "cxi_wolfgang");
        storeConfig.put("modeNavLogoHighlightColor", "#FFFFFF");
        storeConfig.put("modeNavCloseIconColor", "#FFFFFF");
        storeConfig.put("modeNavBackIconColor", "#FFFFFF");
        storeConfig.put("modeNavSearchIconColor", "#FFFFFF");
    }

    @Override
    public void addModalModeNavMetaData() {
        storeConfig.put("modalBackgroundColor", "#0C8281");
        storeConfig.put("modalButtonIconColor", "#FFFFFF");
        storeConfig.put("modalTextColor", "#FFFFFF");
    }

    @Override
    public void addSearchBarMetaData(){
        storeConfig.put("searchBarBackgroundColor", "#0C8281");
        storeConfig.put("searchBarIconColor", "#0C8281");
        storeConfig.put("searchBarBorderImageAndroid", "search_bg");
        // The map holds mixed value types: strings, booleans, and a String array for noSearchUrls.
        storeConfig.put("searchBarVisibleByDefault", true);
        storeConfig.put("searchScopeDisplay", "Search Example Pharmacy");
        storeConfig.put("searchScope", "amazon-pharmacy");
        storeConfig.put("searchScopeCategoryName", "Example Pharmacy");
        storeConfig.put("searchScopeUrlParam", "/s?i=amazon-pharmacy");
        // Path fragments for the signup, checkout and add-medication pages are listed under
        // noSearchUrls.
        storeConfig.put("noSearchUrls", new String[]{"/signup","/checkout","/add-medication"});
    }

    @Override
    public void addOneTapIngressBarMetadata() {
        storeConfig.put("reIngressBarEnabled", false);
    }

    @Override
    public void addTabletMetadata(){
        storeConfig.put("enableOnTablets", false);
    }

    @Override
    public void addGlowBarMetaData(){
        // The glow bar, sub nav and bottom nav are each configured by a single flag set to true
        // under a FunctionDisabled key.
        storeConfig.put("glowBarFunctionDisabled", true) ;
    }

    @Override
    public void addSubNavBarMetaData(){
        storeConfig.put("subNavFunctionDisabled", true);
    }

    @Override
    public void addBottomNavBarMetaData(){
        storeConfig.put("bottomNavFunctionDisabled", true);
    }

    @Override
    public boolean ingressUrlMatch(String uri) {
        // This is a case-sensitive prefix match on the raw string, so any path or query after
        // either host prefix also matches. The uri must not be null.
        return uri.startsWith("https://pharmacy.shop.example") || uri.startsWith("https://pharmacy.integ.shop.example");
    }

    @Override
    public boolean ingressWeblabMatch() {
        // triggerAndGetTreatment both triggers the experiment and reads its treatment. Only the
        // exact string T1 gives true. Any other treatment, including null, gives false because the
        // literal sits on the left of equals.
        boolean ingressWeblabResult = "T1".equals(Weblabs.getWeblab("WOLFGANG_MSHOP_ANDROID_283273").triggerAndGetTreatment());
        return ingressWeblabResult;
    }

    @Override
    public boolean egressUrlMatch(String uri) {
        // This is a substring test, so the cart view path anywhere in the URI, even inside a query
        // string, counts as an exit.
        return uri.contains("/gp/cart/view.html");
    }
}
