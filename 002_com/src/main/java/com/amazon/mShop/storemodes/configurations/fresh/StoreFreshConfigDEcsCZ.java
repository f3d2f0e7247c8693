/*
 * Czech-language variant of the German Fresh configuration. It inherits every setting and both URL
 * predicates from StoreFreshConfigDE. It replaces only the bottom-nav labels, the re-ingress
 * label, the tablet flag (with the same false value) and the search scope text, and keeps the same
 * storefront and cart URLs.
 */
package com.amazon.mShop.storemodes.configurations.fresh;

import java.util.ArrayList;

/**
 * DEcs CZ configuration class for Fresh
 */
public class StoreFreshConfigDEcsCZ extends StoreFreshConfigDE {

    @Override
    public void addBottomNavBarItems() {
        ArrayList bottomNavItems = new ArrayList();
        bottomNavItems.add(addBottomNavBarItem(
                "Domov",
                "tab_home",
                "default",
                "home",
                "https://www.amazon.de/alm/storefront?almBrandId=QW1hem9uIEZyZXNo"));
        bottomNavItems.add(addBottomNavBarItem(
                "Ko\u0161\u00edk",
                "tab_cart_empty",
                "cart",
                "tab_cart_empty",
                "https://www.amazon.de/cart/localmarket?almBrandId=QW1hem9uIEZyZXNo"));
        storeConfig.put(
                "bottomNavItems",
                bottomNavItems);
    }

    @Override
    public void addOneTapIngressBarMetadata() {
        storeConfig.put("reIngressBarEnabled", false);
        storeConfig.put(
                "reIngressAccessibilityLabel",
                "Vr\u00e1tit se do Amazon Fresh");
    }

    @Override
    public void addTabletMetadata() {
        storeConfig.put("enableOnTablets", false);
    }

    @Override
    public void addSearchBarMetaData() {
        // The parent writes every search key first. Putting searchScopeDisplay after that call
        // makes the Czech text the last value written for that key.
        super.addSearchBarMetaData();
        storeConfig.put("searchScopeDisplay",
                "Vyhledat na webu Amazon Fresh");
    }
}
