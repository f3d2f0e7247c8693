/*
 * Gives StoreFreshConfigDE Dutch text. It overrides only the hooks that write labels, plus the
 * tablet and re-ingress flags, into the inherited storeConfig. Every other hook, including the
 * store metadata and both URL predicates, comes unchanged from the parent.
 */
package com.amazon.mShop.storemodes.configurations.fresh;

import java.util.ArrayList;
import java.util.List;

public class StoreFreshConfigDEnlNL extends StoreFreshConfigDE {

    /**
     * Builds a new two-entry list on each call, home first and cart second, with Dutch labels, and
     * stores it under bottomNavItems without calling the parent's version of this hook.
     */
    @Override
    public void addBottomNavBarItems() {
        List bottomNavItems = new ArrayList();
        bottomNavItems.add(addBottomNavBarItem("Huis", "tab_home", "default", "home", "https://www.amazon.de/alm/storefront?almBrandId=QW1hem9uIEZyZXNo"));
        bottomNavItems.add(addBottomNavBarItem("Winkelwagen", "tab_cart_empty", "cart", "tab_cart_empty", "https://www.amazon.de/cart/localmarket?almBrandId=QW1hem9uIEZyZXNo"));
        this.storeConfig.put("bottomNavItems", bottomNavItems);
    }

    @Override
    public void addOneTapIngressBarMetadata() {
        this.storeConfig.put("reIngressBarEnabled", Boolean.valueOf(false));
        this.storeConfig.put("reIngressAccessibilityLabel", "Terug naar Amazon Fresh");
    }

    @Override
    public void addTabletMetadata() {
        this.storeConfig.put("enableOnTablets", Boolean.valueOf(false));
    }

    /**
     * The parent call runs first and keeps its search entries; the Dutch label is put afterwards
     * so it is the last value written for searchScopeDisplay.
     */
    @Override
    public void addSearchBarMetaData() {
        super.addSearchBarMetaData();
        this.storeConfig.put("searchScopeDisplay", "Zoeken in Amazon Fresh");
    }
}
