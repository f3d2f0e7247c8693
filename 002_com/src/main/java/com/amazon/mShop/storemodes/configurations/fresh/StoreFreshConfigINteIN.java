/*
 * Adapts the StoreFreshConfigIN settings for a Telugu-language display. Each override writes fixed
 * values into the inherited storeConfig, replacing the bottom navigation items, turning off the
 * re-ingress bar and tablet support, and relabeling the search scope after the parent's search
 * setup has run.
 */
package com.amazon.mShop.storemodes.configurations.fresh;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreFreshConfigINteIN extends StoreFreshConfigIN {
    @Override
    public void addBottomNavBarItems() {
        // A new list is built on every call and stored under one key, so the config ends up with
        // exactly two items, home first and cart second, rather than growing.
        final List<Map<String, Object>> bottomNavItems = new ArrayList<>();
        // home page item
        bottomNavItems.add(addBottomNavBarItem("హోమ్", "tab_home",
                "default", "home", "https://www.amazon.in/fresh"));

        // cart page item
        bottomNavItems.add(addBottomNavBarItem("కార్ట్", "tab_cart_empty",
                "cart", "tab_cart_empty", "https://www.amazon.in/cart/localmarket?almBrandId=ctnow"));
        storeConfig.put("bottomNavItems", bottomNavItems);
    }

    @Override
    public void addOneTapIngressBarMetadata() {
        storeConfig.put("reIngressBarEnabled", false);
        storeConfig.put("reIngressAccessibilityLabel", "Amazon Freshకి తిరిగి వెళ్లు");
    }

    @Override
    public void addTabletMetadata() {
        storeConfig.put("enableOnTablets", false);
    }

    @Override
    public void addSearchBarMetaData(){
        // super runs first so that this localized label, written afterwards, replaces any
        // searchScopeDisplay value the parent stored.
        super.addSearchBarMetaData();
        storeConfig.put("searchScopeDisplay", "Amazon Freshలో వెతుకు");
    }
}
