/*
 * Supplies one store mode's settings for the Singapore site, writing each group of keys into the
 * inherited storeConfig from its own override. Store identity, hidden-search paths, tab URLs and
 * the ingress test all repeat the same brand id token. The decision to enter the mode is split in
 * two: ingressUrlMatch tests the URL text, while ingressWeblabMatch asks an experiment for its
 * treatment on every call.
 */
package com.amazon.mShop.storemodes.configurations.watsons;

import com.amazon.mShop.storemodes.R;
import com.amazon.mShop.storemodes.configurations.StoreConfig;
import com.amazon.platform.extension.weblab.Weblabs;

import java.util.ArrayList;
import java.util.List;

public class StoreWatsonsConfigSG extends StoreConfig {

    @Override
    public void addStoreMetaData() {
        storeConfig.put("storeName", "watsons");
        storeConfig.put("storeRefmarker", "watso");
        // The brand id token after the slash is the same one used in every URL below and in
        // ingressUrlMatch.
        storeConfig.put("storeCartId", "local-market-brands/KQENHJywk4");
        storeConfig.put("storeFrontPageUrl", "https://www.amazon.sg/alm/storefront?almBrandId=KQENHJywk4");
        storeConfig.put("storeCartUrlPattern", "/cart/localmarket?almBrandId=KQENHJywk4");
    }

    @Override
    public void addModeNavButtonMetaData() {
        storeConfig.put("modeNavBackgroundColor", "#FFFFFF");
        storeConfig.put("modeNavLogoImage", "f3_watsons");
        storeConfig.put("modeNavLogoHighlightColor", "#111111");
        storeConfig.put("modeNavCloseIconColor", "#000000");
        storeConfig.put("modeNavBackIconColor", "#111111");
        storeConfig.put("modeNavSearchIconColor", "#111111");
    }

    @Override
    public void addModalModeNavMetaData() {
        storeConfig.put("modalBackgroundColor", "#FFFFFF");
        storeConfig.put("modalButtonIconColor", "#111111");
        storeConfig.put("modalTextColor", "#111111");
    }

    @Override
    public void addSearchBarMetaData() {
        storeConfig.put("searchBarBackgroundColor", "#FFFFFF");
        storeConfig.put("searchBarIconColor", "#111111");
        storeConfig.put("searchBarBorderImageAndroid", "search_bg");
        storeConfig.put("searchBarVisibleByDefault", true);
        storeConfig.put("searchScopeDisplay", "Search in Watsons");
        storeConfig.put("searchBarVisibleUrls", new String[] {});
        // The first entry equals storeCartUrlPattern; the two path fragments also appear in
        // noBottomNavUrls.
        storeConfig.put("searchBarInvisibleUrls", new String[] {"/cart/localmarket?almBrandId=KQENHJywk4", "/alm/byg", "/alm/substitution"});
        storeConfig.put("noSearchUrls", new String[] {});
        storeConfig.put("searchScopeCategoryName", "Watsons");
        storeConfig.put("searchScope", "watsons");
        storeConfig.put("searchScopeUrlParam", "/s?i=watsons");
    }

    @Override
    public void addBottomNavBarMetaData() {
        storeConfig.put("bottomNavBackgroundColor", "#FFFFFF");
        storeConfig.put("bottomNavIconColor", "#111111");
        storeConfig.put("noBottomNavUrls", new String[] {"/alm/byg", "/alm/substitution"});
    }

    @Override
    public void addOneTapIngressBarMetadata() {
        storeConfig.put("reIngressBarEnabled", false);
        storeConfig.put("reIngressAccessibilityLabel", "Return to Watsons");
    }

    @Override
    public void addGlowBarMetaData() {
        storeConfig.put("glowBarBackgroundColor", "#FFFFFF");
        storeConfig.put("glowBarIconColor", "#111111");
        storeConfig.put("glowBarTextColor", "#111111");
    }

    @Override
    public void addTabletMetadata() {
        storeConfig.put("enableOnTablets", false);
    }

    @Override
    public void addBottomNavBarItems() {
        // Raw List in insertion order, Home then Cart; each entry is built by the inherited
        // addBottomNavBarItem from a label, three more strings and a destination URL.
        List bottomNavItems = new ArrayList();
        bottomNavItems.add(addBottomNavBarItem("Home", "tab_home", "default", "home", "https://www.amazon.sg/alm/storefront?almBrandId=KQENHJywk4"));
        bottomNavItems.add(addBottomNavBarItem("Cart", "tab_cart_empty", "cart", "tab_cart_empty", "https://www.amazon.sg/cart/localmarket?almBrandId=KQENHJywk4"));
        storeConfig.put("bottomNavItems", bottomNavItems);
    }

    @Override
    public boolean ingressUrlMatch(String url) {
        return  url.contains("almBrandId=KQENHJywk4") ||
                url.contains("brandId=KQENHJywk4") ||
                url.contains("i=watsons") ||
                url.contains("=i%3Awatsons") ||
                url.contains("fpw=alm") && url.contains("KQENHJywk4") ||
                url.contains("KQENHJywk4") ||
                url.contains("afx/cartconflicts/resolve/substitute/mobile") && url.contains("KQENHJywk4") ||
                url.contains("10306116051") ||
                url.equalsIgnoreCase("appx://watsons") ||
                url.contains("isFresh=1") && url.contains("brandId=KQENHJywk4");
    }

    @Override
    public boolean ingressWeblabMatch() {
        // The constant is on the left of equals, so a null treatment yields false instead of
        // throwing; only the exact, case-sensitive treatment T1 returns true.
        return "T1".equals(Weblabs
                .getWeblab(R.id.AEE_UFG_WATSONS_ANDROID_STORE_MODE)
                .triggerAndGetTreatment());
    }

    @Override
    public boolean egressUrlMatch(String url) {
        // Substring tests only; the brand id is not consulted, so a URL carrying both the token
        // and /thankyou/ satisfies this method as well as ingressUrlMatch.
        return url.contains("ref=afx_dp_prime_egress") ||
                url.contains("/gp/cart/view.html") ||
                url.contains("/gp/aw/contact-us") ||
                url.contains("/thankyou/");
    }
}
