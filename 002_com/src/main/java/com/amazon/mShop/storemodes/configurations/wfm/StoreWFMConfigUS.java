/*
 * Supplies the settings for one US store mode and decides from a URL whether that mode applies.
 * Unlike the other store configurations, ingressUrlMatch has a side effect: on a matching URL it
 * reads a weblab into isMeTabEnabled and, when that is on, rebuilds the bottom tabs so an extra
 * You tab sits between Home and Cart. Through dynamic dispatch a subclass override of
 * addBottomNavBarItems is the one that rebuild runs. The front page is a prime-code page rather
 * than a storefront, and the ingress test treats that path specially.
 */
package com.amazon.mShop.storemodes.configurations.wfm;

import com.amazon.mShop.storemodes.configurations.StoreConfig;
import com.amazon.mShop.storemodes.utils.WeblabUtils;

import java.util.ArrayList;
import java.util.List;

public class StoreWFMConfigUS extends StoreConfig {
    /**
     * Defaults to false and is written only in ingressUrlMatch, so any tab list built before a
     * matching URL has been checked has no You tab.
     */
    protected boolean isMeTabEnabled;

    @Override
    public void addStoreMetaData() {
        storeConfig.put("storeName", "whole_foods_market");
        storeConfig.put("storeRefmarker", "w");
        storeConfig.put("storeCartId", "local-market-brands/VUZHIFdob2xlIEZvb2Rz");
        // This URL carries almBrandId, so it satisfies ingressUrlMatch through the first test even
        // apart from the prime-code path test.
        storeConfig.put("storeFrontPageUrl", "https://www.amazon.com/wholefoodsapp/prime-code?almBrandId=VUZHIFdob2xlIEZvb2Rz&wfmAutoShowQRCode=false");
        storeConfig.put("storeCartUrlPattern", "/cart/localmarket?almBrandId=VUZHIFdob2xlIEZvb2Rz");
    }

    @Override
    public void addModeNavButtonMetaData() {
        storeConfig.put("modeNavBackgroundColor", "#FFFFFF");
        storeConfig.put("modeNavLogoImage", "wfm");
        storeConfig.put("modeNavLogoHighlightColor", "#00743D");
        storeConfig.put("modeNavCloseIconColor", "#000000");
        storeConfig.put("modeNavBackIconColor", "#00743D");
        storeConfig.put("modeNavSearchIconColor", "#00743D");
        // In this class noBottomNavUrls is written in this mode-nav group; addBottomNavBarMetaData
        // below sets only the two colours.
        storeConfig.put("noBottomNavUrls", new String[] {"/alm/byg", "/alm/substitution"});
    }

    @Override
    public void addModalModeNavMetaData() {
        storeConfig.put("modalBackgroundColor", "#FFFFFF");
        storeConfig.put("modalButtonIconColor", "#00743D");
        storeConfig.put("modalTextColor", "#00743D");
    }

    @Override
    public void addSearchBarMetaData() {
        storeConfig.put("searchBarBackgroundColor", "#FFFFFF");
        storeConfig.put("searchBarIconColor", "#00743D");
        storeConfig.put("searchBarBorderImageAndroid", "search_bg");
        storeConfig.put("searchBarVisibleByDefault", true);
        storeConfig.put("searchScopeDisplay", "Search in Whole Foods Market");
        storeConfig.put("searchBarVisibleUrls", new String[] {});
        storeConfig.put("searchBarInvisibleUrls", new String[] {"/cart/localmarket?almBrandId=VUZHIFdob2xlIEZvb2Rz", "/alm/byg", "/alm/substitution"});
        storeConfig.put("noSearchUrls", new String[] {});
        storeConfig.put("searchScopeCategoryName", "Whole Foods");
        storeConfig.put("searchScope", "wholefoods");
        storeConfig.put("searchScopeUrlParam", "/s?i=wholefoods");
    }

    @Override
    public void addBottomNavBarMetaData() {
        storeConfig.put("bottomNavBackgroundColor", "#FFFFFF");
        storeConfig.put("bottomNavIconColor", "#00743D");
    }

    @Override
    public void addGlowBarMetaData() {
        storeConfig.put("glowBarBackgroundColor", "#FFFFFF");
        storeConfig.put("glowBarIconColor", "#00743D");
        storeConfig.put("glowBarTextColor", "#00743D");
    }

    @Override
    public void addOneTapIngressBarMetadata() {
        storeConfig.put("reIngressBarEnabled", false);
        storeConfig.put("reIngressAccessibilityLabel", "Return to Whole Foods Market");
    }

    @Override
    public void addTabletMetadata() {
        storeConfig.put("enableOnTablets", false);
    }

    @Override
    public void addStoreSwitcherMetadata() {
        storeConfig.put("storeSwitcherEnabled", true);
    }

    @Override
    public void addBottomNavBarItems() {
        // Tabs are Home, then You when isMeTabEnabled is true, then Cart; the list replaces
        // whatever bottomNavItems held before.
        List bottomNavItems = new ArrayList();
        bottomNavItems.add(addBottomNavBarItem("Home", "tab_home", "default", "home", "https://www.amazon.com/wholefoodsapp/prime-code?almBrandId=VUZHIFdob2xlIEZvb2Rz&wfmAutoShowQRCode=false"));
        if (isMeTabEnabled)
            bottomNavItems.add(addBottomNavBarItem("You", "tab_me", "default", "me", "https://www.amazon.com/alm/groceryme?almBrandId=VUZHIFdob2xlIEZvb2Rz"));
        bottomNavItems.add(addBottomNavBarItem("Cart", "tab_cart_empty", "cart", "tab_cart_empty", "https://www.amazon.com/cart/localmarket?almBrandId=VUZHIFdob2xlIEZvb2Rz&ref=wf_mob_ios_cc_ca"));
        storeConfig.put("bottomNavItems", bottomNavItems);
    }

    @Override
    public boolean ingressUrlMatch(String url) {
        // && binds tighter than ||, and the prime-code test is parenthesised so its exclusion
        // applies only to that path. Example:
        // .../wholefoodsapp/prime-code?wfmStorefrontRedir=false with no brand id returns false,
        // while the same path without that parameter returns true. A null url throws
        // NullPointerException.
        boolean isInMode =  url.contains("almBrandId=VUZHIFdob2xlIEZvb2Rz") ||
                url.contains("=i%3Awholefoods") ||
                url.contains("brandId=VUZHIFdob2xlIEZvb2Rz") ||
                url.contains("i=wholefoods") ||
                url.contains("bbn=18473610011") ||
                url.equalsIgnoreCase("appx://wholefoods") ||
                (url.contains("wholefoodsapp/prime-code") && !url.contains("wfmStorefrontRedir=false")) ||
                url.contains("afx/cartconflicts/resolve/substitute/mobile") && url.contains("VUZHIFdob2xlIEZvb2Rz") ||
                url.contains("isFresh=1") && url.contains("brandId=VUZHIFdob2xlIEZvb2Rz");

        /* Rebuild the bottom nav items with the Me tab when its weblab is enabled */
        if (isInMode) {
            // Re-read on every matching URL, so the value follows the latest weblab result.
            isMeTabEnabled = WeblabUtils.isStoreModesMeTabEnabled();

            if(isMeTabEnabled) {
                // Runs only when the tab is enabled; when the weblab reads false, the list stored
                // earlier under bottomNavItems is left as it was.
                addBottomNavBarItems();
            }
        }
        return isInMode;
    }

    @Override
    public boolean egressUrlMatch(String url) {
        // Both /gp/aw/c/ and /gp/aw/c? are listed so the path matches whether a slash or a query
        // follows it; /gp/aw/cart contains neither and does not match.
        return  url.contains("/gp/cart/view.html") ||
                url.contains("/gp/aw/c/") ||
                url.contains("/gp/aw/c?") ||
                url.contains("ref=afx_dp_prime_egress") ||
                url.contains("ref=afx_dp_ingress") ||
                url.contains("/gp/aw/contact-us/") ||
                url.contains("/gp/help/customer/contact-us/") ||
                url.contains("/thankyou/");
    }

    @Override
    public boolean ingressWeblabMatch() {
        // Always true, so no experiment gates entry for this store.
        return true;
    }
}
