/*
 * Configures the store mode that keys on the ctnow brand id and the nowstore search index. Each
 * add* hook writes its own keys for display, navigation and search into the inherited storeConfig.
 * ingressUrlMatch and egressUrlMatch decide from a URL whether it enters or leaves the mode. The
 * hiIN, knIN, mlIN and taIN subclasses call this class's addSearchBarMetaData and inherit its
 * store, colour and URL hooks, so edits to those reach them too.
 */
package com.amazon.mShop.storemodes.configurations.fresh;

import com.amazon.mShop.storemodes.configurations.StoreConfig;

import java.util.ArrayList;
import java.util.List;

public class StoreFreshConfigIN extends StoreConfig {

    /**
     * storeCartId, storeCartUrlPattern and several ingress clauses all key on ctnow.
     * storeFrontPageUrl is the same URL as the Home bottom nav target.
     */
    @Override
    public void addStoreMetaData() {
        this.storeConfig.put("storeName", "amazon_fresh");
        this.storeConfig.put("storeRefmarker", "f");
        this.storeConfig.put("storeCartId", "local-market-brands/ctnow");
        this.storeConfig.put("storeFrontPageUrl", "https://www.amazon.in/fresh");
        this.storeConfig.put("storeCartUrlPattern", "/cart/localmarket?almBrandId=ctnow");
    }

    /**
     * Uses #4D9C2D for the highlight and icons, whereas the glow bar hook uses #40910E.
     */
    @Override
    public void addModeNavButtonMetaData() {
        this.storeConfig.put("modeNavBackgroundColor", "#FFFFFF");
        this.storeConfig.put("modeNavLogoImage", "cxi_fresh_legacy");
        this.storeConfig.put("modeNavLogoHighlightColor", "#4D9C2D");
        this.storeConfig.put("modeNavCloseIconColor", "#000000");
        this.storeConfig.put("modeNavBackIconColor", "#4D9C2D");
        this.storeConfig.put("modeNavSearchIconColor", "#4D9C2D");
    }

    @Override
    public void addModalModeNavMetaData() {
        this.storeConfig.put("modalBackgroundColor", "#FFFFFF");
        this.storeConfig.put("modalButtonIconColor", "#4D9C2D");
        this.storeConfig.put("modalTextColor", "#4D9C2D");
    }

    /**
     * searchScope nowstore pairs with the i=nowstore ingress clause, so a URL carrying
     * searchScopeUrlParam also satisfies ingressUrlMatch. Unlike the ES configuration, this hook
     * also turns voice search on.
     */
    @Override
    public void addSearchBarMetaData() {
        this.storeConfig.put("searchBarBackgroundColor", "#FFFFFF");
        this.storeConfig.put("searchBarIconColor", "#4D9C2D");
        this.storeConfig.put("searchBarBorderImageAndroid", "search_bg");
        this.storeConfig.put("searchBarVisibleByDefault", Boolean.valueOf(true));
        this.storeConfig.put("searchScopeDisplay", "Search in Amazon Fresh");
        this.storeConfig.put("searchBarVisibleUrls", new String[0]);
        this.storeConfig.put("searchBarInvisibleUrls", new String[]{"art/localmarket?almBrandId=ctnow", "/alm/byg", "/alm/substitution"});
        this.storeConfig.put("noSearchUrls", new String[]{"@orderahead?almBrandId=ctnow"});
        this.storeConfig.put("searchScopeCategoryName", "Amazon Fresh");
        this.storeConfig.put("searchScope", "nowstore");
        this.storeConfig.put("searchScopeUrlParam", "/s?i=nowstore");
        this.storeConfig.put("searchBarVoiceSearchEnabled", Boolean.valueOf(true));
    }

    /**
     * noBottomNavUrls holds the same two paths that end searchBarInvisibleUrls.
     */
    @Override
    public void addBottomNavBarMetaData() {
        this.storeConfig.put("bottomNavBackgroundColor", "#FFFFFF");
        this.storeConfig.put("bottomNavIconColor", "#4D9C2D");
        this.storeConfig.put("noBottomNavUrls", new String[]{"/alm/byg", "/alm/substitution"});
    }

    @Override
    public void addGlowBarMetaData() {
        this.storeConfig.put("glowBarBackgroundColor", "#FFFFFF");
        this.storeConfig.put("glowBarIconColor", "#40910E");
        this.storeConfig.put("glowBarTextColor", "#40910E");
    }

    @Override
    public void addOneTapIngressBarMetadata() {
        this.storeConfig.put("reIngressBarEnabled", Boolean.valueOf(false));
        this.storeConfig.put("reIngressAccessibilityLabel", "Return to Amazon Fresh");
    }

    /**
     * Home then Cart. The targets repeat storeFrontPageUrl and the cart pattern on the site host,
     * so change them together with addStoreMetaData.
     */
    @Override
    public void addBottomNavBarItems() {
        List bottomNavItems = new ArrayList();
        bottomNavItems.add(addBottomNavBarItem("Home", "tab_home", "default", "home", "https://www.amazon.in/fresh"));
        bottomNavItems.add(addBottomNavBarItem("Cart", "tab_cart_empty", "cart", "tab_cart_empty", "https://www.amazon.in/cart/localmarket?almBrandId=ctnow"));
        this.storeConfig.put("bottomNavItems", bottomNavItems);
    }

    @Override
    public void addTabletMetadata() {
        this.storeConfig.put("enableOnTablets", Boolean.valueOf(false));
    }

    /**
     * Returns true when any clause holds. url must not be null, because contains is called on it
     * directly.
     */
    @Override
    public boolean ingressUrlMatch(String url) {
        // Since && binds tighter than ||, the parenthesised six afx paths count only when url has
        // no almBrandId, and the cartconflicts path counts only alongside ctnow. For example,
        // "/afx/slotselection" alone matches. "/afx/slotselection?almBrandId=ctnow" fails the
        // group but matches the almBrandId=ctnow clause. With almBrandId=other it fails.
        return url.contains("16392737031")
                || url.contains("i%3Anowstore")
                || url.contains("ref=ox_sc_mobile_fresh_expand")
                || url.contains("fpw=fresh")
                || url.contains("brandId=ctnow")
                || url.contains("almBrandId=ctnow")
                || (url.contains("/afx/slotselection")
                    || url.contains("/afx/lists/grocerylists_m")
                    || url.contains("/afx/lists/pastpurchases_m")
                    || url.contains("afx/quickshop/viewall")
                    || url.contains("/afx/nc/chooseaddress")
                    || url.contains("/afx/nc/newaddress"))
                && !url.contains("almBrandId")
                || url.contains("i=nowstore")

                || url.contains("afx/cartconflicts/resolve/substitute/mobile")
                && url.contains("ctnow")

                || url.equalsIgnoreCase("appx://fresh");
   }

    /**
     * Plain substring tests where any single hit returns true. Unlike ES, the bare /thankyou/
     * fragment is not listed, only the full display.html path under it.
     */
    @Override
    public boolean egressUrlMatch(String url) {
        return url.contains("/gp/cart/view.html")
                || url.contains("/gp/aw/c/")
                || url.contains("/gp/aw/c?")
                || url.contains("/pay.amazon.in/")
                || url.contains("/buy/thankyou/handlers/display.html")
                || url.contains("ref=afx_dp_prime_egress")
                || url.contains("ref=afx_dp_ingress")
                || url.contains("/gp/aw/contact-us/")
                || url.contains("/gp/help/customer/contact-us/")
                || url.contains("/gp/sva/dashboard");
    }

    /**
     * Returns true with no condition checked.
     */
    @Override
    public boolean ingressWeblabMatch() {
        return true;
    }
}
