/*
 * Simplified Chinese variant of the life configuration, shaped like the English one. Search and
 * re-ingress hooks call the parent and then replace one label each. The bottom bar items are
 * rebuilt with Chinese labels but the same icons and URLs.
 */
package com.amazon.mShop.storemodes.configurations.life;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreLifeConfigJPzhCN extends StoreLifeConfigJP{
    @Override
    public void addSearchBarMetaData() {
        // Running the parent first leaves its other search keys in place; this put then replaces
        // only the scope text.
        super.addSearchBarMetaData();
        storeConfig.put("searchScopeDisplay", "在 Life 中搜索");
    }

    @Override
    public void addOneTapIngressBarMetadata() {
        super.addOneTapIngressBarMetadata();
        storeConfig.put("reIngressAccessibilityLabel", "恢复生活部分");
    }

    @Override
    public void addTabletMetadata() {
        storeConfig.put("enableOnTablets", false);
    }

    @Override
    public void addBottomNavBarItems() {
        // Order and URLs match the parent, Home then Cart; only the labels change.
        List <Object> navItems = new ArrayList<Object>();
        Map<String, Object> navItem1 = addBottomNavBarItem("首页", "tab_home", "default", "home", "https://www.amazon.co.jp/alm/storefront?almBrandId=44Op44Kk44OV");
        Map<String, Object> navItem2 = addBottomNavBarItem("购物车", "tab_cart_empty", "cart", "tab_cart_empty", "https://www.amazon.co.jp/cart/localmarket?almBrandId=44Op44Kk44OV");
        navItems.add(navItem1);
        navItems.add(navItem2);
        storeConfig.put("bottomNavItems", navItems);
    }
}
