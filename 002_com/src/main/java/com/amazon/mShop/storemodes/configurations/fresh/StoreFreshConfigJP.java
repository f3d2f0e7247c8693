/*
 * Holds the Fresh store mode of the "JP" marketplace: the StoreConfig constructor calls each add
 * method below once, filling the shared storeConfig map, and StoreModesConfigManager finds this
 * class by the name configurations.fresh.StoreFreshConfig plus the designator "JP". The two match
 * methods decide from substrings alone whether a URL enters or leaves the store, and the weblab
 * check admits everyone.
 */
package com.amazon.mShop.storemodes.configurations.fresh;

import com.amazon.mShop.storemodes.configurations.StoreConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Japan store config, in Japanese. The English and Chinese configs put their labels over these.
 * The cart ID, storefront URL, cart pattern, bottom-nav URLs and the ingress brand checks share
 * one almBrandId token.
 */
public class StoreFreshConfigJP extends StoreConfig {
    @Override
    public void addStoreMetaData() {
        // Gives the store's navigation group its name: the controller prefixes it, making
        // "storeModes_amazon_fresh".
        storeConfig.put("storeName", "amazon_fresh");
        storeConfig.put("storeRefmarker", "f");
        storeConfig.put("storeCartId", "local-market-brands/QW1hem9uIEZyZXNo");
        storeConfig.put("storeFrontPageUrl", "https://www.amazon.co.jp/alm/storefront?almBrandId=QW1hem9uIEZyZXNo");
        storeConfig.put("storeCartUrlPattern", "/cart/localmarket?almBrandId=QW1hem9uIEZyZXNo");
    }

    @Override
    public void addModeNavButtonMetaData() {
        storeConfig.put("modeNavBackgroundColor", "#FFFFFF");
        storeConfig.put("modeNavLogoImage", "fresh");
        storeConfig.put("modeNavLogoHighlightColor", "#77BC1F");
        storeConfig.put("modeNavCloseIconColor", "#000000");
        storeConfig.put("modeNavBackIconColor", "#77BC1F");
        storeConfig.put("modeNavSearchIconColor", "#77BC1F");
    }

    @Override
    public void addModalModeNavMetaData() {
        storeConfig.put("modalBackgroundColor", "#FFFFFF");
        storeConfig.put("modalButtonIconColor", "#77BC1F");
        storeConfig.put("modalTextColor", "#77BC1F");
    }

    @Override
    public void addSearchBarMetaData() {
        storeConfig.put("searchBarBackgroundColor", "#FFFFFF");
        storeConfig.put("searchBarIconColor", "#77BC1F");
        storeConfig.put("searchBarBorderImageAndroid", "search_bg");
        storeConfig.put("searchBarVisibleByDefault", true);
        storeConfig.put("searchScopeDisplay", "Amazonフレッシュ内で検索");
        storeConfig.put("searchBarVisibleUrls", new String[] {});
        storeConfig.put("searchBarInvisibleUrls", new String[] {"/cart/localmarket?almBrandId=QW1hem9uIEZyZXNo",
                "/alm/byg", "/alm/substitution"});
        storeConfig.put("noSearchUrls", new String[] {"@orderahead?almBrandId=QW1hem9uIEZyZXNo"});
        storeConfig.put("searchScopeCategoryName", "Amazon Fresh");
        storeConfig.put("searchScope", "amazonfresh");
        storeConfig.put("searchScopeUrlParam", "/s?i=amazonfresh");
    }

    @Override
    public void addBottomNavBarMetaData() {
        storeConfig.put("bottomNavBackgroundColor", "#FFFFFF");
        // The bar's icon colour, a darker green than the #77BC1F of the nav button and search bar.
        storeConfig.put("bottomNavIconColor", "#40910E");
        storeConfig.put("noBottomNavUrls", new String[] {"/alm/byg",
                "/alm/substitution"});
    }

    @Override
    public void addGlowBarMetaData() {
        storeConfig.put("glowBarBackgroundColor", "#FFFFFF");
        storeConfig.put("glowBarIconColor", "#40910E");
        storeConfig.put("glowBarTextColor", "#40910E");
    }

    @Override
    public void addOneTapIngressBarMetadata() {
        storeConfig.put("reIngressBarEnabled", false);
        storeConfig.put("reIngressAccessibilityLabel", "Amazonフレッシュに戻る");
    }

    @Override
    public void addTabletMetadata() {
        storeConfig.put("enableOnTablets", false);
    }

    /**
     * Both items use the five-argument overload, so none of the custom cart counter keys are put;
     * the "cart" type marks the cart tab, and each image is a drawable name that the bottom nav's
     * setImage looks up, showing no image when there is none.
     */
    @Override
    public void addBottomNavBarItems() {
        // The home URL equals storeFrontPageUrl, and the cart URL is the host plus
        // storeCartUrlPattern.
        final List<Map<String, Object>> bottomNavItems = new ArrayList<>();
        // home page item
        bottomNavItems.add(addBottomNavBarItem("トップ", "tab_home",
                "default", "home", "https://www.amazon.co.jp/alm/storefront?almBrandId=QW1hem9uIEZyZXNo"));
        // cart page item
        bottomNavItems.add(addBottomNavBarItem("カート", "tab_cart_empty",
                "cart", "tab_cart_empty", "https://www.amazon.co.jp/cart/localmarket?almBrandId=QW1hem9uIEZyZXNo"));
        storeConfig.put("bottomNavItems", bottomNavItems);
    }

    @Override
    public boolean ingressUrlMatch(final String urlString){
        // Substring tests on the whole URL, so urlString must not be null. Because && binds
        // tighter than ||, each of the last two lines is one conjunction:
        // "/afx/lists/pastpurchases_m" enters only when the URL has no "almBrandId", and
        // "isFresh=1" only together with the brand token. The token test alone already admits any
        // URL that carries the almBrandId value.
        return urlString.contains("i=amazonfresh") ||
                urlString.contains("=i%3Aamazonfresh") ||
                urlString.contains("ref=ox_sc_mobile_fresh_expand") ||
                urlString.contains("fpw=fresh") ||
                urlString.contains("QW1hem9uIEZyZXNo") ||
                urlString.contains("/afx/nc/newaddress") ||
                urlString.contains("/afx/nc/chooseaddress") ||
                urlString.contains("afx/quickshop/viewall") ||
                urlString.contains("/afx/slotselection") ||
                urlString.contains("/afx/lists/grocerylists_m") ||
                urlString.equalsIgnoreCase("appx://fresh") ||
                (urlString.contains("/afx/lists/pastpurchases_m") && !urlString.contains("almBrandId")) ||
                urlString.contains("afx/cartconflicts/resolve/substitute/mobile") && urlString.contains(
                        "QW1hem9uIEZyZXNo") ||
                urlString.contains("isFresh=1") && urlString.contains("brandId=QW1hem9uIEZyZXNo");
    }

    @Override
    public boolean egressUrlMatch(final String urlString){
        // Also plain substring tests: for example a URL containing "/thankyou/", or either form of
        // the mobile cart path, "/gp/aw/c/" or "/gp/aw/c?", leaves the store.
        return urlString.contains("/gp/cart/view.html") ||
                urlString.contains("/gp/aw/c/") ||
                urlString.contains("/gp/aw/c?") ||
                urlString.contains("ref=afx_dp_prime_egress") ||
                urlString.contains("ref=afx_dp_ingress") ||
                urlString.contains("/gp/aw/contact-us/") ||
                urlString.contains("/gp/help/customer/contact-us/") ||
                urlString.contains("/thankyou/");
    }

    @Override
    public boolean ingressWeblabMatch() {
        // No weblab is consulted: customers are always let in.
        return true;
    }
}
