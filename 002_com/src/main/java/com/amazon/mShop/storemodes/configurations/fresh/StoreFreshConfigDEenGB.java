/*
 * Gives StoreFreshConfigDE English text. It overrides only the hooks that write labels, plus the
 * tablet and re-ingress flags, into the inherited storeConfig. Every other hook, including the
 * store metadata and both URL predicates, is inherited unchanged from the parent.
 */
package com.amazon.mShop.storemodes.configurations.fresh;

import java.util.ArrayList;
import java.util.List;

public class StoreFreshConfigDEenGB extends StoreFreshConfigDE {

    /**
     * Builds a new two-entry list on each call, home first and basket second, and stores it under
     * bottomNavItems without calling the parent's version of this hook.
     */
    @Override
    public void addBottomNavBarItems() {
        List bottomNavItems = new ArrayList();
        bottomNavItems.add(addBottomNavBarItem("Home", "tab_home", "default", "home", "https://www.amazon.de/alm/storefront?almBrandId=QW1hem9uIEZyZXNo"));
        bottomNavItems.add(addBottomNavBarItem("Basket", "tab_cart_empty", "cart", "tab_cart_empty", "https://www.amazon.de/cart/localmarket?almBrandId=QW1hem9uIEZyZXNo"));
        this.storeConfig.put("bottomNavItems", bottomNavItems);
    }

    @Override
    public void addOneTapIngressBarMetadata() {
        this.storeConfig.put("reIngressBarEnabled", Boolean.valueOf(false));
        this.storeConfig.put("reIngressAccessibilityLabel", "Return to Amazon Fresh");
    }

    @Override
    public void addTabletMetadata() {
        this.storeConfig.put("enableOnTablets", Boolean.valueOf(false));
    }

    /**
     * Calls the parent hook first so that its search entries are kept, then puts the English scope
     * label, which makes this the last value written for searchScopeDisplay.
     */
    @Override
    public void addSearchBarMetaData() {
        super.addSearchBarMetaData();
        this.storeConfig.put("searchScopeDisplay", "Search in Amazon Fresh");
    }
}
