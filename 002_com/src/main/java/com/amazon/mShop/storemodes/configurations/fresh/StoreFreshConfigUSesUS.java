/*
 * Spanish-language US variant of the grocery store mode. It keeps all URL matching, colours and
 * weblab handling from the parent and replaces only the user-visible strings: tab labels, the
 * re-ingress accessibility label and the search scope text.
 */
package com.amazon.mShop.storemodes.configurations.fresh;

import java.util.ArrayList;

/**
 * Spanish configuration of Fresh for the US.
 */
public class StoreFreshConfigUSesUS extends StoreFreshConfigUS {
    @Override
    public void addBottomNavBarItems() {
        // Same three-tab layout and URLs as the parent, in the same order, with Spanish labels; it
        // reads the inherited isMeTabEnabled flag.
        ArrayList bottomNavBarItems = new ArrayList<>();
        bottomNavBarItems.add(addBottomNavBarItem("Inicio", "tab_home", "default", "home", "https://www.amazon.com/amazonfresh"));
        if(isMeTabEnabled) {
            bottomNavBarItems.add(addBottomNavBarItem("Tú", "tab_me", "default", "me", "https://www.amazon.com/alm/groceryme?almBrandId=QW1hem9uIEZyZXNo"));
        }
        bottomNavBarItems.add(addBottomNavBarItem("Carrito", "tab_cart_empty", "cart", "tab_cart_empty", "https://www.amazon.com/cart/localmarket?almBrandId=QW1hem9uIEZyZXNo&ref=fresh_mob_ios_cc_ca"));
        storeConfig.put("bottomNavItems", bottomNavBarItems);
    }

    @Override
    public void addOneTapIngressBarMetadata() {
        storeConfig.put("reIngressBarEnabled", Boolean.FALSE);
        storeConfig.put("reIngressAccessibilityLabel", "Volver a Amazon Fresh");
    }

    @Override
    public void addTabletMetadata() {
        storeConfig.put("enableOnTablets", Boolean.FALSE);
    }

    @Override
    public void addSearchBarMetaData() {
        // The parent's values are written first and this line overwrites only the display text;
        // moving it above the super call would let the English text win.
        super.addSearchBarMetaData();
        storeConfig.put("searchScopeDisplay", "Buscar en Amazon Fresh");
    }
}
