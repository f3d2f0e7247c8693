/*
 * Supplies the US configuration for the store named bond. Each add method writes one group of keys
 * into the inherited storeConfig map, covering store URLs, mode navigation and modal colors,
 * search bar behaviour, bottom and sub navigation items, the glow bar, re-ingress and tablet
 * settings. Navigation lists are built with the inherited addBottomNavBarItem and addSubNavBarItem
 * helpers and stored as one list under a single key. ingressUrlMatch and egressUrlMatch classify a
 * URL by substring tests alone, and ingressWeblabMatch always returns true.
 */
package com.amazon.mShop.storemodes.configurations.bond;

import com.amazon.mShop.storemodes.configurations.StoreConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class StoreBondConfigUS extends StoreConfig {

    @Override
    public void addStoreMetaData() {
        storeConfig.put("storeName", "bond");
        storeConfig.put("storeRefmarker", "b");
        storeConfig.put("storeCartId", "luxury");
        storeConfig.put("storeFrontPageUrl", "https://www.amazon.com/luxury/gateway");
        storeConfig.put("storeCartUrlPattern", "/cart/luxury");
    }

    @Override
    public void addModeNavButtonMetaData() {
        storeConfig.put("modeNavBackgroundColor", "#FFFFFF");
        storeConfig.put("modeNavLogoImage", "bond_logo");
        storeConfig.put("modeNavLogoHighlightColor", "#A59069");
        storeConfig.put("modeNavCloseIconColor", "#A59069");
        storeConfig.put("modeNavBackIconColor", "#A59069");
        storeConfig.put("modeNavSearchIconColor", "#A59069");
    }

    @Override
    public void addModalModeNavMetaData() {
        storeConfig.put("modalBackgroundColor", "#FFFFFF");
        storeConfig.put("modalButtonIconColor", "#A59069");
        storeConfig.put("modalTextColor", "#A59069");
    }

    @Override
    public void addSearchBarMetaData() {
        storeConfig.put("searchBarBackgroundColor", "#FFFFFF");
        storeConfig.put("searchBarIconColor", "#A59069");
        storeConfig.put("searchBarBorderImageAndroid", "bond_search_bg");
        // The bar is hidden by default, and searchBarVisibleUrls lists the pages where it is
        // configured to show. The empty arrays below keep their keys present with no entries.
        storeConfig.put("searchBarVisibleByDefault", false);
        storeConfig.put("searchScopeDisplay", "Search in Luxury Stores");
        storeConfig.put("searchBarVisibleUrls", new String[] {
                "luxury/search-explorer", "/stores/luxury/page/4FDEE40E-D8E6-48BE-BDA5-18408E1C6BBB"});
        storeConfig.put("searchBarInvisibleUrls", new String[] {});
        storeConfig.put("noSearchUrls", new String[] {});
        storeConfig.put("searchPageUrl", "https://www.amazon.com/luxury/search-explorer");
        storeConfig.put("searchScopeCategoryName", "Luxury Stores");
        storeConfig.put("searchScope", "luxury");
        // searchScope and the i= value in searchScopeUrlParam both use luxury, the same value that
        // ingressUrlMatch tests for with i=luxury.
        storeConfig.put("searchScopeUrlParam", "/s?i=luxury");
    }
    @Override
    public void addBottomNavBarMetaData() {
        storeConfig.put("bottomNavBackgroundColor", "#FFFFFF");
        storeConfig.put("bottomNavIconColor", "#A59069");
    }
    @Override
    public void addOneTapIngressBarMetadata() {
        storeConfig.put("reIngressBarEnabled", false);
        storeConfig.put("reIngressAccessibilityLabel", "Return to Luxury Stores");
    }
    @Override
    public void addGlowBarMetaData() {
        storeConfig.put("glowBarBackgroundColor", "#FFFFFF");
        storeConfig.put("glowBarTextColor", "#A59069");
        storeConfig.put("glowBarIconColor", "#A59069");
    }
    @Override
    public void addBottomNavBarItems() {
        // The list order follows the add calls: Home, then Designers, then Bag.
        ArrayList<HashMap<String, Object>> bottomNavItems = new ArrayList<>();
        HashMap<String, Object> homeNavItem = addBottomNavBarItem("Home", "tab_home",
                "default", "home", "https://www.amazon.com/luxury/gateway");
        bottomNavItems.add(homeNavItem);
        HashMap<String, Object> designerNavItem = addBottomNavBarItem("Designers",
                "cxi_bond_designers", "default", "dsgnr", "https://www.amazon.com/luxury/designers");
        bottomNavItems.add(designerNavItem);
        // The cart entry uses the longer argument list, which names both an empty-cart image and a
        // full-cart image alongside its URL.
        HashMap<String, Object> cartNavItem = addBottomNavBarItem("Bag", "cxi_bond_cart_empty", "cart",
                "cart", "https://www.amazon.com/cart/luxury", "true", "#FFFFFF", "cxi_bond_cart_empty",
                "cxi_bond_cart_full", "0", "0", "1", "1", "1", "11", "10");
        bottomNavItems.add(cartNavItem);
        storeConfig.put("bottomNavItems", bottomNavItems);
    }
    @Override
    public void addSubNavBarMetaData() {
        storeConfig.put("subNavBackgroundColor", "#FFFFFF");
        storeConfig.put("subNavTextColor", "#A59069");
        storeConfig.put("subNavVisibleUrls", new String[] {
                "luxurystores", "/stores/luxurystores/page/B6BC6264-7221-424B-9191-DAE2BCF963A2",
                "/luxury/gateway"});
    }

    @Override
    public void addTabletMetadata() {
        storeConfig.put("enableOnTablets", false);
    }
    @Override
    public void addSubNavBarItems() {
        // Each sub nav entry passes the same identifier as its first two arguments, followed by
        // its label and its target URL.
        ArrayList<HashMap<String, String>> subNavItems = new ArrayList<>();
        HashMap<String, String> subNavItem = addSubNavBarItem("bond-sub-nav-new-arrivals",
                "bond-sub-nav-new-arrivals", "New Arrivals",
                "https://www.amazon.com/s?i=luxury&rh=n:18981045011&s=date-desc-rank");
        subNavItems.add(subNavItem);
        HashMap<String, String> subNavItem2 = addSubNavBarItem("bond-sub-nav-women",
                "bond-sub-nav-women", "Women", "https://www.amazon.com/s?rh=n:20722800011&i=luxury");
        subNavItems.add(subNavItem2);
        HashMap<String, String> subNavItem3 = addSubNavBarItem("bond-sub-nav-men",
                "bond-sub-nav-men", "Men", "https://www.amazon.com/s?rh=n:20722933011&i=luxury");
        subNavItems.add(subNavItem3);
        HashMap<String, String> subNavItem4 = addSubNavBarItem("bond-sub-nav-beauty",
                "bond-sub-nav-beauty", "Beauty", "https://www.amazon.com/s?rh=n:20657941011&i=luxury");
        subNavItems.add(subNavItem4);
        storeConfig.put("subNavItems", subNavItems);
    }

    @Override
    public boolean ingressUrlMatch(String url) {
        return ((url.contains("stores/luxury/page") || url.contains("cart/luxury")
                || url.contains("lx_bd") || url.contains("ref_=lx_bd")
                || url.contains("node=18981045011") || url.contains("pf_rd_i=18981045011")
                || url.contains("i=luxury") || url.contains("rh=i%3Aluxury")
                || url.contains("stores/luxurystores/page"))
                && !url.contains("i=luxury-beauty") && !url.contains("rh=i%3Aluxury-beauty"));
    }

    @Override
    public boolean egressUrlMatch(String url) {
        return (url.contains("/gp/cart/view.html") || url.contains("/gp/aw/c/")
                || url.contains("/gp/aw/c?") || url.contains("/lux/")
                || url.contains("/preferences/push-preference") || url.contains("/gp/aw/ya")
                || url.contains("exitLuxury=true") || url.contains("/gp/help/customer")
                || url.contains("/gp/aw/message"));
    }

    /**
     * Returns true without inspecting any state, so this check never rejects for this
     * configuration.
     */
    @Override
    public boolean ingressWeblabMatch() {
        return true;
    }
}
