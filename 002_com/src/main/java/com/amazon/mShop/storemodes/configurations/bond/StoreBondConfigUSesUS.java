/*
 * Spanish-language variant of the US bond configuration. It inherits every group from
 * StoreBondConfigUS and replaces the visible labels in the bottom navigation, search scope,
 * re-ingress and sub navigation groups, keeping the same identifiers, images and URLs. URL
 * matching and the remaining metadata come unchanged from the parent.
 */
package com.amazon.mShop.storemodes.configurations.bond;

import java.util.ArrayList;
import java.util.HashMap;

public class StoreBondConfigUSesUS extends StoreBondConfigUS {
    @Override
    public void addBottomNavBarItems() {
        // Builds a whole new list rather than editing the parent's. The three items, their order
        // and the cart entry's extra arguments must therefore be kept matching StoreBondConfigUS
        // separately.
        ArrayList<HashMap<String, Object>> bottomNavItems = new ArrayList<>();
        HashMap<String, Object> homeNavItem = addBottomNavBarItem("Hogar", "tab_home",
                "default", "home", "https://www.amazon.com/luxury/gateway");
        bottomNavItems.add(homeNavItem);
        HashMap<String, Object> designerNavItem = addBottomNavBarItem("Diseñadores",
                "cxi_bond_designers", "default", "dsgnr", "https://www.amazon.com/luxury/designers");
        bottomNavItems.add(designerNavItem);
        HashMap<String, Object> cartNavItem = addBottomNavBarItem("Bolsa", "cxi_bond_cart_empty", "cart",
                "cart", "https://www.amazon.com/cart/luxury", "true", "#FFFFFF", "cxi_bond_cart_empty",
                "cxi_bond_cart_full", "0", "0", "1", "1", "1", "11", "10");
        bottomNavItems.add(cartNavItem);
        storeConfig.put("bottomNavItems", bottomNavItems);
    }

    @Override
    public void addSearchBarMetaData() {
        // The parent call must come first, because it writes the English searchScopeDisplay and
        // searchScopeCategoryName. The two puts below then replace just those keys and leave the
        // other search settings as the parent set them. Reversing the order would leave the
        // English text in place.
        super.addSearchBarMetaData();
        storeConfig.put("searchScopeDisplay", "Buscar en Tiendas de Lujo");
        storeConfig.put("searchScopeCategoryName", "Tiendas de Lujo");
    }

    @Override
    public void addOneTapIngressBarMetadata() {
        // This override does not call super, so it sets both keys itself; the enabled flag repeats
        // the parent's false.
        storeConfig.put("reIngressBarEnabled", false);
        storeConfig.put("reIngressAccessibilityLabel", "Volver a Tiendas de Lujo");
    }

    @Override
    public void addTabletMetadata() {
        storeConfig.put("enableOnTablets", false);
    }

    @Override
    public void addSubNavBarItems() {
        ArrayList<HashMap<String, String>> subNavItems = new ArrayList<>();
        HashMap<String, String> subNavItem = addSubNavBarItem("bond-sub-nav-new-arrivals",
                "bond-sub-nav-new-arrivals", "Lo último",
                "https://www.amazon.com/s?i=luxury&rh=n:18981045011&s=date-desc-rank");
        subNavItems.add(subNavItem);
        HashMap<String, String> subNavItem2 = addSubNavBarItem("bond-sub-nav-women",
                "bond-sub-nav-women", "Mujer", "https://www.amazon.com/s?rh=n:20722800011&i=luxury");
        subNavItems.add(subNavItem2);
        HashMap<String, String> subNavItem3 = addSubNavBarItem("bond-sub-nav-men",
                "bond-sub-nav-men", "Hombre", "https://www.amazon.com/s?rh=n:20722933011&i=luxury");
        subNavItems.add(subNavItem3);
        HashMap<String, String> subNavItem4 = addSubNavBarItem("bond-sub-nav-beauty",
                "bond-sub-nav-beauty", "Belleza", "https://www.amazon.com/s?rh=n:20657941011&i=luxury");
        subNavItems.add(subNavItem4);
        storeConfig.put("subNavItems", subNavItems);
    }
}
