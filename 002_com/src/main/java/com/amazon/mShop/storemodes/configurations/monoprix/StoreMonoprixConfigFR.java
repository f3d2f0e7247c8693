/*
 * Configures the monoprix store mode on the amazon.fr site, keyed on one brand-id token shared by
 * the cart id, URLs, hidden-search paths and ingress test. Each hook writes its own group of keys
 * into the inherited storeConfig map. Search is shown by default but hidden on the store cart and
 * two /alm paths, and the bottom bar is hidden on those paths. Entry depends only on
 * ingressUrlMatch, because ingressWeblabMatch returns true unconditionally; egressUrlMatch leaves
 * on the generic cart, contact-us and thank-you pages.
 */
package com.amazon.mShop.storemodes.configurations.monoprix;

import com.amazon.mShop.storemodes.configurations.StoreConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreMonoprixConfigFR extends StoreConfig {

    @Override
    public void addStoreMetaData() {
        //Add Storemode metadata values
        storeConfig.put("storeName", "monoprix");

        storeConfig.put("storeRefmarker", "monop");

        // One brand token runs through these three values. Changing it also requires updating
        // ingressUrlMatch, searchBarInvisibleUrls and both nav item URLs.
        storeConfig.put("storeCartId", "local-market-brands/TW9ub3ByaXg");
        storeConfig.put("storeFrontPageUrl", "https://www.amazon.fr/alm/storefront?almBrandId=TW9ub3ByaXg");
        storeConfig.put("storeCartUrlPattern", "/cart/localmarket?almBrandId=TW9ub3ByaXg");
    }

    @Override
    public void addModeNavButtonMetaData() {
      //Navigation bar
      storeConfig.put("modeNavBackgroundColor", "#FFFFFF");
      storeConfig.put("modeNavLogoImage", "monoprix");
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
      storeConfig.put("searchScopeDisplay", "Rechercher sur Monoprix");
      storeConfig.put("searchBarVisibleUrls", new String[] { });
      // The first entry equals storeCartUrlPattern, which hides search on the store cart.
      storeConfig.put("searchBarInvisibleUrls", new String[] {
        "/cart/localmarket?almBrandId=TW9ub3ByaXg",
        "/alm/byg",
        "/alm/substitution",
      });
      storeConfig.put("noSearchUrls", new String[] { });
      storeConfig.put("searchScopeCategoryName", "Monoprix");
      storeConfig.put("searchScope", "monoprix");
      // A search such as /s?i=monoprix&k=lait contains i=monoprix, so it also satisfies
      // ingressUrlMatch and keeps the mode.
      storeConfig.put("searchScopeUrlParam", "/s?i=monoprix");
    }

    @Override
    public void addBottomNavBarMetaData() {
      storeConfig.put("bottomNavBackgroundColor", "#FFFFFF");
      storeConfig.put("bottomNavIconColor", "#111111");
      // This repeats the two /alm entries from searchBarInvisibleUrls but not the cart, so the
      // store cart keeps its bottom bar.
      storeConfig.put("noBottomNavUrls", new String[] {
        "/alm/byg",
        "/alm/substitution",
      });
    }

    @Override
    public void addOneTapIngressBarMetadata() {
        // The bar is off and, unlike ksx, no reasons list is stored.
        storeConfig.put("reIngressBarEnabled", false);
        storeConfig.put("reIngressAccessibilityLabel", "Revenir sur Monoprix");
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
        Map<String, Object> navItem1 = addBottomNavBarItem("Accueil", "tab_home", "default", "home", "https://www.amazon.fr/alm/storefront?almBrandId=TW9ub3ByaXg");
        // The Panier link is the storefront host joined with storeCartUrlPattern.
        Map<String, Object> navItem2 = addBottomNavBarItem("Panier", "tab_cart_empty", "cart", "tab_cart_empty", "https://www.amazon.fr/cart/localmarket?almBrandId=TW9ub3ByaXg");
        navItems.add(navItem1);
        navItems.add(navItem2);
        storeConfig.put("bottomNavItems", navItems);
    }

    @Override
    public boolean ingressUrlMatch(String url) {
        return url.contains("almBrandId=TW9ub3ByaXg") || url.contains("brandId=TW9ub3ByaXg")
            || url.contains("i=monoprix") || url.contains("=i%3Amonoprix")
            || (url.contains("afx/cartconflicts/resolve/substitute/mobile") && url.contains("TW9ub3ByaXg"))
            || url.contains("bbn=21440576031") || url.equalsIgnoreCase("appx://monoprix");
    }

    @Override
    public boolean ingressWeblabMatch() {
        return true;
    }

    @Override
    public boolean egressUrlMatch(String url) {
        // /cart/localmarket?almBrandId=TW9ub3ByaXg contains none of these paths, so the store's
        // own cart stays in the mode.
        boolean looksLikeEgressPage = url.contains("/gp/cart/view.html")
                || url.contains("/gp/aw/contact-us")
                || url.contains("/thankyou/");
        return looksLikeEgressPage;
    }
}
