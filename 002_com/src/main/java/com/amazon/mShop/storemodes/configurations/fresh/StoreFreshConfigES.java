/*
 * Defines one store mode's full configuration with Spanish display text. ingressUrlMatch decides
 * from a URL whether it enters the mode, and egressUrlMatch decides whether it leaves it. Each
 * add* hook writes its own distinct set of keys into the inherited storeConfig and reads none of
 * the others. Several values still have to agree across hooks: the almBrandId value in
 * storeCartId, the storefront and cart URLs, the bottom nav targets, the search scope and the
 * ingress patterns.
 */
package com.amazon.mShop.storemodes.configurations.fresh;

import com.amazon.mShop.storemodes.configurations.StoreConfig;

import java.util.ArrayList;
import java.util.List;

public class StoreFreshConfigES extends StoreConfig {

    /**
     * Returns true when any clause holds. url must not be null, because contains is called on it
     * directly.
     */
    @Override
    public boolean ingressUrlMatch(String url) {
        return url.contains("i=amazonfresh")
                || url.contains("=i%3Aamazonfresh")
                || url.contains("21445266031")
                || url.contains("ref=ox_sc_mobile_fresh_expand")
                || url.contains("fpw=fresh")
                || url.contains("QW1hem9uIEZyZXNo")
                || url.contains("/afx/nc/newaddress")
                || url.contains("/afx/nc/chooseaddress")
                || url.contains("afx/quickshop/viewall")
                || url.contains("/afx/slotselection")
                || url.contains("/afx/lists/grocerylists_m")
                || url.equalsIgnoreCase("appx://fresh")
                || url.contains("/afx/lists/pastpurchases_m") && !url.contains("almBrandId")

                || url.contains("afx/cartconflicts/resolve/substitute/mobile") && url.contains("QW1hem9uIEZyZXNo")

                || url.contains("isFresh=1") && url.contains("brandId=QW1hem9uIEZyZXNo");
    }

    /**
     * Plain substring tests where any single hit returns true. "/gp/aw/c/" and "/gp/aw/c?"
     * together match that path when it is followed by a sub-path or a query, yet leave a longer
     * segment such as "/gp/aw/cx" unmatched.
     */
    @Override
    public boolean egressUrlMatch(String url) {
        return url.contains("/gp/cart/view.html")
                || url.contains("/gp/aw/c/")
                || url.contains("/gp/aw/c?")
                || url.contains("ref=afx_dp_prime_egress")
                || url.contains("ref=afx_dp_ingress")
                || url.contains("/gp/aw/contact-us/")
                || url.contains("/gp/help/customer/contact-us/")
                || url.contains("/thankyou/");

    }

    /**
     * Returns true with no condition checked.
     */
    @Override
    public boolean ingressWeblabMatch() {
        return true;
    }

    /**
     * storeFrontPageUrl is the same URL as the Inicio bottom nav target, and storeCartUrlPattern
     * is the path and query of the Carrito target. Change these together with
     * addBottomNavBarItems.
     */
    @Override
    public void addStoreMetaData() {
        this.storeConfig.put("storeName", "amazon_fresh");
        this.storeConfig.put("storeRefmarker", "f");
        this.storeConfig.put("storeCartId", "local-market-brands/QW1hem9uIEZyZXNo");
        this.storeConfig.put("storeFrontPageUrl", "https://www.amazon.es/alm/storefront?ie=UTF8&almBrandId=QW1hem9uIEZyZXNo");
        this.storeConfig.put("storeCartUrlPattern", "/cart/localmarket?almBrandId=QW1hem9uIEZyZXNo");
    }

    /**
     * The logo highlight, back icon and search icon share the #77BC1F green, while the bottom nav
     * and glow bar use a second green, #40910E.
     */
    @Override
    public void addModeNavButtonMetaData() {
        this.storeConfig.put("modeNavBackgroundColor", "#FFFFFF");
        this.storeConfig.put("modeNavLogoImage", "fresh");
        this.storeConfig.put("modeNavLogoHighlightColor", "#77BC1F");
        this.storeConfig.put("modeNavCloseIconColor", "#000000");
        this.storeConfig.put("modeNavBackIconColor", "#77BC1F");
        this.storeConfig.put("modeNavSearchIconColor", "#77BC1F");
    }

    @Override
    public void addModalModeNavMetaData() {
        this.storeConfig.put("modalBackgroundColor", "#FFFFFF");
        this.storeConfig.put("modalButtonIconColor", "#77BC1F");
        this.storeConfig.put("modalTextColor", "#77BC1F");
    }

    /**
     * The first searchBarInvisibleUrls entry equals storeCartUrlPattern, and the other two equal
     * noBottomNavUrls. The search bar is visible by default and searchBarVisibleUrls is an empty
     * array, not null. searchScopeUrlParam contains "i=amazonfresh", which is an ingressUrlMatch
     * clause, so any URL carrying this parameter also matches ingress.
     */
    @Override
    public void addSearchBarMetaData() {
        this.storeConfig.put("searchBarBackgroundColor", "#FFFFFF");
        this.storeConfig.put("searchBarIconColor", "#77BC1F");
        this.storeConfig.put("searchBarBorderImageAndroid", "search_bg");
        this.storeConfig.put("searchBarVisibleByDefault", Boolean.valueOf(true));
        this.storeConfig.put("searchScopeDisplay", "Buscar en Amazon Fresh");
        this.storeConfig.put("searchBarVisibleUrls", new String[0]);
        this.storeConfig.put("searchBarInvisibleUrls", new String[]{"/cart/localmarket?almBrandId=QW1hem9uIEZyZXNo", "/alm/byg", "/alm/substitution"});
        this.storeConfig.put("noSearchUrls", new String[]{"@orderahead?almBrandId=QW1hem9uIEZyZXNo"});
        this.storeConfig.put("searchScopeCategoryName", "Amazon Fresh");
        this.storeConfig.put("searchScope", "amazonfresh");
        this.storeConfig.put("searchScopeUrlParam", "/s?i=amazonfresh");
    }

    @Override
    public void addBottomNavBarMetaData() {
        this.storeConfig.put("bottomNavBackgroundColor", "#FFFFFF");
        this.storeConfig.put("bottomNavIconColor", "#40910E");
        this.storeConfig.put("noBottomNavUrls", new String[]{"/alm/byg", "/alm/substitution"});
    }

    @Override
    public void addGlowBarMetaData() {
        this.storeConfig.put("glowBarBackgroundColor", "#FFFFFF");
        this.storeConfig.put("glowBarIconColor", "#40910E");
        this.storeConfig.put("glowBarTextColor", "#40910E");
    }

    /**
     * The re-ingress bar is disabled, but its Spanish accessibility label is still stored.
     */
    @Override
    public void addOneTapIngressBarMetadata() {
        this.storeConfig.put("reIngressBarEnabled", Boolean.valueOf(false));
        this.storeConfig.put("reIngressAccessibilityLabel", "Volver a Amazon Fresh");
    }

    /**
     * Two entries in order, Inicio then Carrito. Their targets must track storeFrontPageUrl and
     * storeCartUrlPattern from addStoreMetaData.
     */
    @Override
    public void addBottomNavBarItems() {
        List bottomNavItems = new ArrayList();
        bottomNavItems.add(addBottomNavBarItem("Inicio", "tab_home", "default", "home", "https://www.amazon.es/alm/storefront?ie=UTF8&almBrandId=QW1hem9uIEZyZXNo"));
        bottomNavItems.add(addBottomNavBarItem("Carrito", "tab_cart_empty", "cart", "tab_cart_empty", "https://www.amazon.es/cart/localmarket?almBrandId=QW1hem9uIEZyZXNo"));
        this.storeConfig.put("bottomNavItems", bottomNavItems);
    }

    @Override
    public void addTabletMetadata() {
        this.storeConfig.put("enableOnTablets", Boolean.valueOf(false));
    }
}
