/*
 * English variant of the life configuration. The search bar and re-ingress hooks run the parent's
 * version first and then overwrite one label key, so every other key keeps the parent's value. The
 * bottom bar items are rebuilt with English labels, keeping the parent's icons and URLs.
 */
package com.amazon.mShop.storemodes.configurations.life;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreLifeConfigJPenUS extends StoreLifeConfigJP {

    @Override
    public void addSearchBarMetaData() {
        // The parent must run first; in the reverse order its Japanese text would overwrite the
        // English label.
        super.addSearchBarMetaData();
        storeConfig.put("searchScopeDisplay", "Search in Life");
    }

    @Override
    public void addOneTapIngressBarMetadata() {
        super.addOneTapIngressBarMetadata();
        storeConfig.put("reIngressAccessibilityLabel", "Return to Life");
    }

    @Override
    public void addTabletMetadata() {
        storeConfig.put("enableOnTablets", false);
    }

    @Override
    public void addBottomNavBarItems() {
        // The whole list is restated because the parent's list is not reused.
        List <Object> navItems = new ArrayList<Object>();
        Map<String, Object> navItem1 = addBottomNavBarItem("Home", "tab_home", "default", "home", "https://www.amazon.co.jp/alm/storefront?almBrandId=44Op44Kk44OV");
        Map<String, Object> navItem2 = addBottomNavBarItem("Cart", "tab_cart_empty", "cart", "tab_cart_empty", "https://www.amazon.co.jp/cart/localmarket?almBrandId=44Op44Kk44OV");
        navItems.add(navItem1);
        navItems.add(navItem2);
        storeConfig.put("bottomNavItems", navItems);
    }
}
