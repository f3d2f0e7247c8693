/*
 * Configures the life store mode, keyed on one brand-id token that recurs in the cart id, URLs,
 * hidden-search paths and ingress test. Search is visible by default but hidden on the store cart
 * and two /alm paths, and the bottom bar is hidden on those /alm paths. ingressWeblabMatch returns
 * true unconditionally, so within this class only ingressUrlMatch decides entry. egressUrlMatch
 * leaves the mode on the generic cart, contact-us and thank-you pages.
 */
package com.amazon.mShop.storemodes.configurations.life;

import com.amazon.mShop.storemodes.configurations.StoreConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreLifeConfigJP extends StoreConfig {

    @Override
    public void addStoreMetaData() {
        storeConfig.put("storeName", "life");

        storeConfig.put("storeRefmarker", "lf");

        // These three values share one brand token. Changing it also means updating
        // ingressUrlMatch, searchBarInvisibleUrls and both nav item URLs.
        storeConfig.put("storeCartId", "local-market-brands/44Op44Kk44OV");
        storeConfig.put("storeFrontPageUrl", "https://www.amazon.co.jp/alm/storefront?almBrandId=44Op44Kk44OV");
        storeConfig.put("storeCartUrlPattern", "/cart/localmarket?almBrandId=44Op44Kk44OV");
    }

    @Override
    public void addModeNavButtonMetaData() {
        //Navigation bar
        storeConfig.put("modeNavBackgroundColor", "#FFFFFF");
        storeConfig.put("modeNavLogoImage", "cxi_life");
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
        storeConfig.put("searchScopeDisplay", "ライフ内で検索");
        // Empty arrays are stored rather than omitted, so the key is present with no entries.
        storeConfig.put("searchBarVisibleUrls", new String[] { });
        // The first entry repeats storeCartUrlPattern, so the store's own cart page shows no
        // search bar.
        storeConfig.put("searchBarInvisibleUrls", new String[] {
                "/cart/localmarket?almBrandId=44Op44Kk44OV", "/alm/byg", "/alm/substitution",
        });
        storeConfig.put("noSearchUrls", new String[] { });
        storeConfig.put("searchScopeCategoryName", "Life");
        storeConfig.put("searchScope", "life");
        // A search built with this param, such as /s?i=life&k=x, contains i=life and so also
        // passes ingressUrlMatch.
        storeConfig.put("searchScopeUrlParam", "/s?i=life");
    }

    @Override
    public void addBottomNavBarMetaData() {
        storeConfig.put("bottomNavBackgroundColor", "#FFFFFF");
        storeConfig.put("bottomNavIconColor", "#111111");
        // These are the same two /alm paths that hide search; the store cart keeps its bottom bar.
        storeConfig.put("noBottomNavUrls", new String[] {
                "/alm/byg", "/alm/substitution",
        });
    }

    @Override
    public void addOneTapIngressBarMetadata() {
        // Unlike ksx, no reasons list is stored here.
        storeConfig.put("reIngressBarEnabled", false);
        storeConfig.put("reIngressAccessibilityLabel", "暮らしに戻る");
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
        List <Object> navItems = new ArrayList<Object>();
        Map<String, Object> navItem1 = addBottomNavBarItem("トップ", "tab_home", "default", "home", "https://www.amazon.co.jp/alm/storefront?almBrandId=44Op44Kk44OV");
        // The cart link is the storefront host joined with storeCartUrlPattern.
        Map<String, Object> navItem2 = addBottomNavBarItem("カート", "tab_cart_empty", "cart", "tab_cart_empty", "https://www.amazon.co.jp/cart/localmarket?almBrandId=44Op44Kk44OV");
        navItems.add(navItem1);
        navItems.add(navItem2);
        storeConfig.put("bottomNavItems", navItems);
    }

    /**
     * Select store
     */
    @Override
    public boolean ingressUrlMatch(String url) {
        return url.contains("almBrandId=44Op44Kk44OV") || url.contains("brandId=44Op44Kk44OV")
                || url.contains("i=life") || url.contains("=i%3Alife")
                || (url.contains("afx/cartconflicts/resolve/substitute/mobile") && url.contains("44Op44Kk44OV"))
                || url.contains("bbn=8108182051") ||url.equalsIgnoreCase("appx://life")
                || (url.contains("isFresh=1") && url.contains("brandId=44Op44Kk44OV"));
    }

    @Override
    public boolean ingressWeblabMatch() {
        return true;
    }

    /**
     * Cart, contact us and thank-you pages
     */
    @Override
    public boolean egressUrlMatch(String url) {
        // The store's own cart at /cart/localmarket does not contain /gp/cart/view.html, so it
        // stays in the mode while the generic cart leaves it.
        boolean looksLikeEgressPage = url.contains("/gp/cart/view.html")
                || url.contains("/gp/aw/contact-us")
                || url.contains("/thankyou/");
        return looksLikeEgressPage;
    }

}
