/*
 * Fills the inherited storeConfig map with everything one store mode needs: store identity and
 * URLs, colours for the mode navigation, modal, search bar, bottom bar and glow bar, and the
 * bottom tab items. It also decides, by substring checks on a URL, whether navigation enters the
 * store mode or leaves it. Each add method only writes keys into the shared map and returns
 * nothing.
 */
package com.amazon.mShop.storemodes.configurations.dia;

import com.amazon.mShop.storemodes.configurations.StoreConfig;

import java.util.ArrayList;

public class StoreDiaConfigES extends StoreConfig {

    @Override
    public void addStoreMetaData() {
        this.storeConfig.put("storeName", "dia");
        this.storeConfig.put("storeRefmarker", "dia");
        // The same brand id token recurs in the cart id, storefront URL, cart pattern, search and
        // bottom bar lists, tab URLs and ingress checks, so changing it means editing each copy.
        this.storeConfig.put("storeCartId", "local-market-brands/TGEgUGxhemEgZGUgRGlh");
        this.storeConfig.put("storeFrontPageUrl", "https://www.amazon.es/alm/storefront?almBrandId=TGEgUGxhemEgZGUgRGlh");
        this.storeConfig.put("storeCartUrlPattern", "/cart/localmarket?almBrandId=TGEgUGxhemEgZGUgRGlh");
    }

    @Override
    public void addModeNavButtonMetaData() {
        this.storeConfig.put("modeNavBackgroundColor", "#FFFFFF");
        this.storeConfig.put("modeNavLogoImage", "dia");
        this.storeConfig.put("modeNavLogoHighlightColor", "#111111");
        this.storeConfig.put("modeNavCloseIconColor", "#000000");
        this.storeConfig.put("modeNavBackIconColor", "#111111");
        this.storeConfig.put("modeNavSearchIconColor", "#111111");
    }

    @Override
    public void addModalModeNavMetaData() {
        this.storeConfig.put("modalBackgroundColor", "#FFFFFF");
        this.storeConfig.put("modalButtonIconColor", "#111111");
        this.storeConfig.put("modalTextColor", "#111111");
    }

    @Override
    public void addSearchBarMetaData() {
        this.storeConfig.put("searchBarBackgroundColor", "#FFFFFF");
        this.storeConfig.put("searchBarIconColor", "#111111");
        this.storeConfig.put("searchBarBorderImageAndroid", "search_bg");
        this.storeConfig.put("searchBarVisibleByDefault", true);
        this.storeConfig.put("searchScopeDisplay", "Buscar en La Plaza de DIA");
        this.storeConfig.put("searchBarVisibleUrls", new String[] {});
        // The first entry repeats storeCartUrlPattern by hand, so the two must be kept in step.
        this.storeConfig.put("searchBarInvisibleUrls", new String[] {
            "/cart/localmarket?almBrandId=TGEgUGxhemEgZGUgRGlh",
            "/alm/byg",
            "/alm/substitution"
        });
        this.storeConfig.put("noSearchUrls", new String[] {});
        this.storeConfig.put("searchScopeCategoryName", "dia");
        this.storeConfig.put("searchScope", "dia");
        this.storeConfig.put("searchScopeUrlParam", "/s?i=dia");
    }

    @Override
    public void addBottomNavBarMetaData() {
        this.storeConfig.put("bottomNavBackgroundColor", "#FFFFFF");
        this.storeConfig.put("bottomNavIconColor", "#111111");
        // The same two paths also appear in searchBarInvisibleUrls.
        this.storeConfig.put("noBottomNavUrls", new String[] {
            "/alm/byg",
            "/alm/substitution"
        });
    }

    @Override
    public void addOneTapIngressBarMetadata() {
        this.storeConfig.put("reIngressBarEnabled", false);
        this.storeConfig.put("reIngressAccessibilityLabel", "Volver a La Plaza de DIA");
    }

    @Override
    public void addGlowBarMetaData() {
        this.storeConfig.put("glowBarBackgroundColor", "#FFFFFF");
        this.storeConfig.put("glowBarIconColor", "#111111");
        this.storeConfig.put("glowBarTextColor", "#111111");
    }

    @Override
    public void addTabletMetadata() {
        this.storeConfig.put("enableOnTablets", false);
    }

    @Override
    public void addBottomNavBarItems() {
        // The list holds whatever addBottomNavBarItem returns, in insertion order, so home comes
        // before cart.
        ArrayList bottomNavItems = new ArrayList<>();
        bottomNavItems.add(this.addBottomNavBarItem("Inicio", "tab_home", "default", "home", "https://www.amazon.es/alm/storefront?almBrandId=TGEgUGxhemEgZGUgRGlh"));
        bottomNavItems.add(this.addBottomNavBarItem("Carrito", "tab_cart_empty", "cart", "tab_cart_empty", "https://www.amazon.es/cart/localmarket?almBrandId=TGEgUGxhemEgZGUgRGlh"));
        this.storeConfig.put("bottomNavItems", bottomNavItems);
    }

    @Override
    public boolean ingressUrlMatch(String url) {
        // Any one plain substring is enough, e.g. "/s?k=milk&i=dia" matches through "i=dia". The
        // substitute path counts only when the brand id also appears in the URL. A null url throws
        // NullPointerException.
        return url.contains("almBrandId=TGEgUGxhemEgZGUgRGlh") || url.contains("brandId=TGEgUGxhemEgZGUgRGlh") ||
            url.contains("i=dia") || url.contains("=i%3Adia") ||
            (url.contains("afx/cartconflicts/resolve/substitute/mobile") && url.contains("TGEgUGxhemEgZGUgRGlh")) ||
            url.contains("bbn=21445267031") || url.contains("appx://dia");
    }

    @Override
    public boolean egressUrlMatch(String url) {
        // Only these three fragments count as leaving, so "/gp/cart/view.html" matches while the
        // store's own "/cart/localmarket" cart does not.
        return url.contains("/gp/cart/view.html") || url.contains("/gp/aw/contact-us") || url.contains("/thankyou/");
    }

    @Override
    public boolean ingressWeblabMatch() {
        // Always true, so ingress here depends only on the URL checks.
        return true;
    }
}
