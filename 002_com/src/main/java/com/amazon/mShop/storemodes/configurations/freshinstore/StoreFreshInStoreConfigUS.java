/*
 * Configures the in-store grocery mode for the US, where search is switched off and the bottom bar
 * offers four tabs: deals, an in-store code, order ahead and a shopping list. ingressUrlMatch
 * enters the mode only for URLs that carry both the in-store flag and the brand id. Each tab URL
 * carries both, so moving between tabs keeps matching. ingressWeblabMatch additionally requires
 * treatment T1 of the F3_IA_STOREMODE weblab. Only the contact-us help page leaves the mode.
 */
package com.amazon.mShop.storemodes.configurations.freshinstore;

import com.amazon.mShop.storemodes.R;
import com.amazon.mShop.storemodes.configurations.StoreConfig;
import com.amazon.platform.extension.weblab.Weblabs;

import java.util.ArrayList;

/**
 * Default configuration of Fresh In Store US.
 */
public class StoreFreshInStoreConfigUS extends StoreConfig {

    /**
     * Each tab URL ends with instore=true and carries the brand id, which is exactly what
     * ingressUrlMatch requires, and the regular grocery config rejects any URL with instore=true.
     */
    private static String FIA_DEALS_PAGE_URL           = "https://www.amazon.com/f3/ia/deals?almBrandId=QW1hem9uIEZyZXNo&showGlow=false&ref=f3ia_deals_instore&instore=true";
    private static String FIA_STORE_CODE_PAGE_URL      = "https://www.amazon.com/freshinstore-ssnap/uqr?almBrandId=QW1hem9uIEZyZXNo&showGlow=false&ref=fs_mob_sn_ins&instore=true";
    private static String FIA_ORDER_AHEAD_PAGE_URL    = "https://www.amazon.com/orderahead?almBrandId=QW1hem9uIEZyZXNo&showGlow=false&ref=fresh-oa-01&instore=true";
    private static String FIA_ALEXA_LIST_PAGE_URL = "https://www.amazon.com/gp/alexa-shopping-list?ref=fresh-if-al&storeType=ALM&dplnk=Y&almBrandId=QW1hem9uIEZyZXNo&instore=true";

    @Override
    public void addStoreMetaData() {
        storeConfig.put("storeName", "amazon_fresh");
        storeConfig.put("storeRefmarker", "fia");
        storeConfig.put("storeFrontPageUrl", "https://www.amazon.com/amazonfresh");
        storeConfig.put("storeCartUrlPattern", "/cart/localmarket?almBrandId=QW1hem9uIEZyZXNo");
    }

    @Override
    public void addModeNavButtonMetaData() {
        storeConfig.put("modeNavBackgroundColor", "#FFFFFF");
        storeConfig.put("modeNavLogoImage", "cxi_fresh");
        storeConfig.put("modeNavLogoHighlightColor", "#77BC1F");
        storeConfig.put("modeNavCloseIconColor", "#000000");
        storeConfig.put("modeNavBackIconColor", "#000000");
        storeConfig.put("modeNavSearchIconColor", "#000000");
    }

    @Override
    public void addModalModeNavMetaData() {
        storeConfig.put("modalBackgroundColor", "#77BC1F");
        storeConfig.put("modalButtonIconColor", "#40910E");
        storeConfig.put("modalTextColor", "#40910E");
    }

    @Override
    public void addSearchBarMetaData() {
        // Search is disabled outright here, so the empty visible and invisible URL lists below
        // have no per-page exceptions to apply.
        storeConfig.put("searchFunctionDisabled", Boolean.TRUE);
        storeConfig.put("searchBarVisibleByDefault", Boolean.FALSE);
        storeConfig.put("searchScopeDisplay", "Search in Amazon Fresh In Store");
        storeConfig.put("searchScope", "amazon_fresh_in_store");
        storeConfig.put("searchBarVisibleUrls", new String[] {});
        storeConfig.put("searchBarInvisibleUrls", new String[] {});
        storeConfig.put("noSearchUrls", new String[] {
                "@orderahead?almBrandId=QW1hem9uIEZyZXNo"
        });
    }

    @Override
    public void addBottomNavBarMetaData() {
        storeConfig.put("bottomNavBackgroundColor", "#F0F2F2");
        storeConfig.put("bottomNavIconColor", "#458600");
        // An empty list means no page inside this mode hides the bottom bar.
        storeConfig.put("noBottomNavUrls", new String[] {});
    }

    @Override
    public void addOneTapIngressBarMetadata() {
        storeConfig.put("reIngressBarEnabled", Boolean.FALSE);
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
        ArrayList bottomNavBarItems = new ArrayList<>();
        // Four fixed tabs, in this order, with no weblab-dependent tab unlike the regular grocery
        // config.
        bottomNavBarItems.add(addBottomNavBarItem("Deals", "tab_deals", "default", "deals", FIA_DEALS_PAGE_URL));
        bottomNavBarItems.add(addBottomNavBarItem("In-Store Code", "tab_store_code", "default", "storecode", FIA_STORE_CODE_PAGE_URL));
        bottomNavBarItems.add(addBottomNavBarItem("Order Ahead", "tab_order_ahead", "default", "orderahead", FIA_ORDER_AHEAD_PAGE_URL));
        bottomNavBarItems.add(addBottomNavBarItem("List", "tab_list", "default", "alexalist", FIA_ALEXA_LIST_PAGE_URL));
        storeConfig.put("bottomNavItems", bottomNavBarItems);
    }

    @Override
    public boolean ingressUrlMatch(String url) {
        // Both parts are required; for example …/orderahead?almBrandId=…&instore=true matches,
        // while the same URL without instore=true does not; url must be non-null.
        return url.contains("instore=true") && url.contains("almBrandId=QW1hem9uIEZyZXNo");
    }

    @Override
    public boolean egressUrlMatch(String url) {
        // Only the help contact-us path leaves the mode; cart and thank-you pages that exit the
        // regular grocery config do not exit here.
        return url.contains("/gp/help/customer/contact-us/");
    }

    @Override
    public boolean ingressWeblabMatch() {
        // Triggers the weblab and reads its treatment in one call.
        String weblabTreatment = Weblabs.getWeblab(R.id.F3_IA_STOREMODE).triggerAndGetTreatment();
        // Calling equals on the literal keeps a null treatment from throwing; it simply yields
        // false, as does any treatment other than T1.
        return "T1".equals(weblabTreatment);
    }
}
