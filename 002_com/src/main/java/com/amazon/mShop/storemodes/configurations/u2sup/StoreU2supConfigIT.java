/*
 * Supplies one store mode's settings for the Italian site by filling the inherited storeConfig
 * under fixed string keys, with one group of keys per override: store identity, mode navigation
 * bar, modal, search bar, bottom bar, glow bar, re-ingress bar, tablet flag and bottom tabs. The
 * same brand id token appears in the cart id, front page, cart pattern, hidden-search list, tab
 * URLs and ingress test, so changing it means changing every copy. ingressUrlMatch and
 * egressUrlMatch judge a URL by substring tests alone, and ingressWeblabMatch reads no experiment.
 */
package com.amazon.mShop.storemodes.configurations.u2sup;

import com.amazon.mShop.storemodes.configurations.StoreConfig;

import java.util.ArrayList;
import java.util.List;

public class StoreU2supConfigIT extends StoreConfig {

    @Override
    public void addStoreMetaData() {
        // storeName carries the same text as searchScope below and as the appx scheme value tested
        // in ingressUrlMatch.
        storeConfig.put("storeName", "u2supermercato");
        storeConfig.put("storeRefmarker", "u2sup");
        storeConfig.put("storeCartId", "local-market-brands/VTIgU3VwZXJtZXJjYXRv");
        storeConfig.put("storeFrontPageUrl", "https://www.amazon.it/alm/storefront?almBrandId=VTIgU3VwZXJtZXJjYXRv");
        storeConfig.put("storeCartUrlPattern", "/cart/localmarket?almBrandId=VTIgU3VwZXJtZXJjYXRv");
    }

    @Override
    public void addModeNavButtonMetaData() {
        storeConfig.put("modeNavBackgroundColor", "#FFFFFF");
        storeConfig.put("modeNavLogoImage", "u2sup");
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
        storeConfig.put("searchScopeDisplay", "Cerca in U2 Supermercato");
        // Empty arrays rather than null are stored here and for noSearchUrls, so readers of these
        // keys get a list with no entries.
        storeConfig.put("searchBarVisibleUrls", new String[] {});
        // The first entry is the same string as storeCartUrlPattern; the other two are path
        // fragments that also appear in noBottomNavUrls.
        storeConfig.put("searchBarInvisibleUrls", new String[] {"/cart/localmarket?almBrandId=VTIgU3VwZXJtZXJjYXRv", "/alm/byg", "/alm/substitution"});
        storeConfig.put("noSearchUrls", new String[] {});
        storeConfig.put("searchScopeCategoryName", "U2 Supermercato");
        storeConfig.put("searchScope", "u2supermercato");
        storeConfig.put("searchScopeUrlParam", "/s?i=u2supermercato");
    }

    @Override
    public void addBottomNavBarMetaData() {
        storeConfig.put("bottomNavBackgroundColor", "#FFFFFF");
        storeConfig.put("bottomNavIconColor", "#111111");
        storeConfig.put("noBottomNavUrls", new String[] {"/alm/byg", "/alm/substitution"});
    }

    @Override
    public void addGlowBarMetaData() {
        storeConfig.put("glowBarBackgroundColor", "#FFFFFF");
        storeConfig.put("glowBarIconColor", "#111111");
        storeConfig.put("glowBarTextColor", "#111111");
    }

    @Override
    public void addOneTapIngressBarMetadata() {
        storeConfig.put("reIngressBarEnabled", false);
        storeConfig.put("reIngressAccessibilityLabel", "Torna a U2 Supermercato");
    }

    @Override
    public void addTabletMetadata() {
        storeConfig.put("enableOnTablets", false);
    }

    @Override
    public void addBottomNavBarItems() {
        // Raw List kept in insertion order, Home then Carrello; each entry comes from the
        // inherited addBottomNavBarItem, given a label, three more strings and a destination URL.
        List bottomNavItems = new ArrayList();
        bottomNavItems.add(addBottomNavBarItem("Home", "tab_home", "default", "home", "https://www.amazon.it/alm/storefront?almBrandId=VTIgU3VwZXJtZXJjYXRv"));
        bottomNavItems.add(addBottomNavBarItem("Carrello", "tab_cart_empty", "cart", "tab_cart_empty", "https://www.amazon.it/cart/localmarket?almBrandId=VTIgU3VwZXJtZXJjYXRv"));
        storeConfig.put("bottomNavItems", bottomNavItems);
    }

    @Override
    public boolean ingressUrlMatch(String url) {
        return  url.contains("i=u2supermercato") ||
                url.contains("=i%3Au2supermercato") ||
                url.contains("almBrandId=VTIgU3VwZXJtZXJjYXRv") ||
                url.contains("brandId=VTIgU3VwZXJtZXJjYXRv") ||
                url.contains("bbn=21440568031") ||
                url.contains("afx/cartconflicts/resolve/substitute/mobile") && url.contains("VTIgU3VwZXJtZXJjYXRv") ||
                url.equalsIgnoreCase("appx://u2supermercato");
    }

    @Override
    public boolean egressUrlMatch(String url) {
        // Returns true for any URL containing one of these three fragments; the brand id is not
        // consulted, so a store URL with /thankyou/ in it still matches.
        return  url.contains("/gp/cart/view.html") ||
                url.contains("/gp/aw/contact-us") ||
                url.contains("/thankyou/");
    }

    @Override
    public boolean ingressWeblabMatch() {
        // Always true; no experiment treatment is read for this store.
        return true;
    }
}
