/*
 * Adapts StoreFreshConfigJP for a Simplified Chinese display. The overrides replace the two bottom
 * navigation items, turn off the re-ingress bar and tablet support, and relabel the search scope
 * after the parent's search setup has run.
 */
package com.amazon.mShop.storemodes.configurations.fresh;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreFreshConfigJPzhCN extends StoreFreshConfigJP {

    @Override
    public void addBottomNavBarItems() {
        // A new two-entry list is stored each call, home then cart, so earlier items are replaced
        // instead of accumulated.
        final List<Map<String, Object>> bottomNavItems = new ArrayList<>();
        // home page item
        bottomNavItems.add(addBottomNavBarItem("首页", "tab_home",
                "default", "home", "https://www.amazon.co.jp/alm/storefront?almBrandId=QW1hem9uIEZyZXNo"));

        // cart page item
        bottomNavItems.add(addBottomNavBarItem("购物车", "tab_cart_empty",
                "cart", "tab_cart_empty", "https://www.amazon.co.jp/cart/localmarket?almBrandId=QW1hem9uIEZyZXNo"));
        storeConfig.put("bottomNavItems", bottomNavItems);
    }

    @Override
    public void addOneTapIngressBarMetadata() {
        storeConfig.put("reIngressBarEnabled", false);
        storeConfig.put("reIngressAccessibilityLabel", "返回亚马逊生鲜");
    }

    @Override
    public void addTabletMetadata() {
        storeConfig.put("enableOnTablets", false);
    }

    @Override
    public void addSearchBarMetaData(){
        // Calling super first matters: the localized searchScopeDisplay written next then replaces
        // whatever value the parent put under that key.
        super.addSearchBarMetaData();
        storeConfig.put("searchScopeDisplay", "在 Amazon Fresh 中搜索");
    }
}
