/*
 * Supplies the grocery store mode's US settings and decides which URLs enter and leave that mode.
 * The add* methods each write fixed keys into the inherited storeConfig: colours, logo names,
 * search scope, URL lists that hide the search bar or bottom bar, and the bottom tab list.
 * ingressUrlMatch tests a URL against query and path fragments. On a match it reads the Me-tab
 * weblab into isMeTabEnabled and, when that is on, rebuilds the tab list so that it includes the
 * extra tab. egressUrlMatch lists the URLs that leave the mode, and ingressWeblabMatch lets entry
 * through unconditionally.
 */
package com.amazon.mShop.storemodes.configurations.fresh;

import com.amazon.mShop.storemodes.configurations.StoreConfig;
import com.amazon.mShop.storemodes.utils.WeblabUtils;

import java.util.ArrayList;

/**
 * Default configuration of Fresh for (NA, US).
 */
public class StoreFreshConfigUS extends StoreConfig {

    /**
     * Set only by ingressUrlMatch and read by addBottomNavBarItems here and in the Spanish
     * subclass, which is why it is protected; until a URL matches it stays false, so the tab list
     * holds Home and Cart only.
     */
    protected boolean isMeTabEnabled;

    public StoreFreshConfigUS() {
        super();
    }

    @Override
    public void addStoreMetaData(){
        storeConfig.put("storeName", "amazon_fresh");
        storeConfig.put("storeRefmarker", "f");
        storeConfig.put("storeCartId", "local-market-brands/QW1hem9uIEZyZXNo");
        storeConfig.put("storeFrontPageUrl", "https://www.amazon.com/amazonfresh");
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
        storeConfig.put("searchScopeDisplay", "Search in Amazon Fresh");
        storeConfig.put("searchBarVisibleUrls", new String[] {});
        // Cart and helper pages hide the search bar; the two /alm pages listed here also appear in
        // noBottomNavUrls, so they show neither bar.
        storeConfig.put("searchBarInvisibleUrls", new String[] {
                "/cart/localmarket?almBrandId=QW1hem9uIEZyZXNo",
                "/alm/byg",
                "/alm/substitution"
        });
        storeConfig.put("noSearchUrls", new String[] {
                "@orderahead?almBrandId=QW1hem9uIEZyZXNo"
        });
        storeConfig.put("searchScopeCategoryName", "Amazon Fresh");
        storeConfig.put("searchScope", "amazonfresh");
        storeConfig.put("searchScopeUrlParam", "/s?i=amazonfresh");
    }

    @Override
    public void addBottomNavBarMetaData() {
        storeConfig.put("bottomNavBackgroundColor", "#FFFFFF");
        storeConfig.put("bottomNavIconColor", "#40910E");

        // The substitution and build-your-grocery pages get no bottom bar even though they sit
        // inside the store.
        storeConfig.put("noBottomNavUrls", new String[] {
                "/alm/byg",
                "/alm/substitution"
        });
    }

    @Override
    public void addOneTapIngressBarMetadata() {
        storeConfig.put("reIngressBarEnabled", Boolean.FALSE);
        storeConfig.put("reIngressAccessibilityLabel", "Return to Amazon Fresh");
    }

    @Override
    public void addStoreSwitcherMetadata() {
        storeConfig.put("storeSwitcherEnabled", Boolean.TRUE);
    }

    @Override
    public void addGlowBarMetaData() {
        storeConfig.put("glowBarBackgroundColor", "#FFFFFF");
        storeConfig.put("glowBarIconColor", "#40910E");
        storeConfig.put("glowBarTextColor", "#40910E");
    }

    @Override
    public void addTabletMetadata() {
        storeConfig.put("enableOnTablets", Boolean.FALSE);
    }

    @Override
    public void addBottomNavBarItems() {
        // Tabs are added in display order: Home, then the optional You tab, then Cart, so the You
        // tab always sits between the other two.
        ArrayList bottomNavBarItems = new ArrayList<>();
        bottomNavBarItems.add(addBottomNavBarItem("Home", "tab_home", "default", "home", "https://www.amazon.com/amazonfresh"));
        if(isMeTabEnabled) {
            bottomNavBarItems.add(addBottomNavBarItem("You", "tab_me", "default", "me", "https://www.amazon.com/alm/groceryme?almBrandId=QW1hem9uIEZyZXNo"));
        }
        // The cart tab's URL contains storeCartUrlPattern plus a ref parameter, so the cart
        // pattern set in addStoreMetaData covers it.
        bottomNavBarItems.add(addBottomNavBarItem("Cart", "tab_cart_empty", "cart", "tab_cart_empty", "https://www.amazon.com/cart/localmarket?almBrandId=QW1hem9uIEZyZXNo&ref=fresh_mob_ios_cc_ca"));
        storeConfig.put("bottomNavItems", bottomNavBarItems);
    }

    @Override
    public boolean ingressUrlMatch(String url) {
        // Checked first so in-store URLs are left to the in-store config; they also carry the
        // brand id tested below, so without this early exit a URL such as
        // …orderahead?almBrandId=…&instore=true would match here too.
        if (url.contains("instore=true")) {
            return false;
        }

        // The result accumulates in a flag instead of returning on the first hit, so the Me-tab
        // step below runs exactly once per matching URL; url must be non-null or the first
        // contains call throws.
        boolean matched = false;

        // Query-parameter checks: search URLs carrying the store's index in plain or URL-encoded
        // form, and browse node ids in either node= or pf_rd_i= form; for example
        // …/b?node=17506252011 matches on the node= test.
        if (url.contains("i=amazonfresh")                || // search URL params as component of <host>/s?<SOME QUERY PARAMS>&i=amazonfresh&<MORE QUERY PARAMS>
            url.contains("=i%3Aamazonfresh")             || // ditto
            url.contains("10329849011")                  ||
            url.contains("node=17506252011")             || // browse nodes, matched both as node and as pf_rd_i
            url.contains("pf_rd_i=17506252011")          ||
            url.contains("node=15401282011")             ||
            url.contains("pf_rd_i=15401282011")          ||
            url.contains("node=17021658011")             ||
            url.contains("pf_rd_i=17021658011")          ||
            url.contains("node=17289722011")             ||
            url.contains("pf_rd_i=17289722011")          ||
            url.contains("node=17271997011")             ||
            url.contains("pf_rd_i=17271997011")          ||
            url.contains("node=17039144011")             ||
            url.contains("pf_rd_i=17039144011")          ||
            url.contains("node=17041754011")             ||
            url.contains("pf_rd_i=17041754011")          ||
            url.contains("node=18507958011")             ||
            url.contains("pf_rd_i=18507958011")          ||
            url.contains("node=13904808011")             ||
            url.contains("pf_rd_i=13904808011")          ||
            url.contains("node=18269265011")             ||
            url.contains("pf_rd_i=18269265011")          ||
            url.contains("node=18745979011")             ||
            url.contains("pf_rd_i=18745979011")          ||
            url.contains("node=17018733011")             ||
            url.contains("pf_rd_i=17018733011")          ||
            url.contains("node=11607996011")             ||
            url.contains("pf_rd_i=11607996011")          ||
            url.contains("node=17426358011")             ||
            url.contains("pf_rd_i=17426358011")          ||
            url.contains("node=18642994011")             ||
            url.contains("pf_rd_i=18642994011")          ||
            url.contains("node=18107526011")             ||
            url.contains("pf_rd_i=18107526011")          ||
            url.contains("node=6523344011")              ||
            url.contains("pf_rd_i=6523344011")           ||
            url.contains("ref=ox_sc_mobile_fresh_expand")
            ){
            matched = true;
        }

        // Path and brand checks: any URL carrying the brand id matches here, which already
        // includes the two brand-qualified tests further down.
        if (url.contains("fpw=fresh") ||
            url.contains("/afx/slotselection") ||
            url.contains("/afx/lists/grocerylists_m") ||
            url.contains("QW1hem9uIEZyZXNo") || // ALM brandID
            url.contains("afx/quickshop/viewall")) {
            matched = true;
        }

        if (url.contains("afx/cartconflicts/resolve/substitute/mobile") && url.contains("QW1hem9uIEZyZXNo")) {
            matched = true;
        }

        if (url.contains("/afx/nc/chooseaddress") || url.contains("/afx/nc/newaddress")) {
            matched = true;
        }

        // deeplink
        if (url.equalsIgnoreCase("appx://fresh")) {
            matched = true;
        }

        // Past-purchases pages count only when no almBrandId parameter is present.
        if (url.contains("/afx/lists/pastpurchases_m") && !url.contains("almBrandId")) {
            matched = true;
        }

        if (url.contains("isFresh=1") && url.contains("brandId=QW1hem9uIEZyZXNo")) {
            matched = true;
        }

        // on ingress, the Me tab is added to the bottom nav when its weblab is on
        if (matched) {
            // The weblab is read again on every match, so the flag follows its current treatment
            // before the tab list is rebuilt.
            isMeTabEnabled = WeblabUtils.isStoreModesMeTabEnabled();
            if (isMeTabEnabled) {
                addBottomNavBarItems();
            }
        }

        return matched;
    }

    @Override
    public boolean egressUrlMatch(String url) {
        // Any one fragment is enough to leave the mode; for example a URL containing
        // /gp/cart/view.html returns true because it is the first test.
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
        // Entry for this config is never gated by a weblab; only the URL tests decide.
        return true;
    }
}
