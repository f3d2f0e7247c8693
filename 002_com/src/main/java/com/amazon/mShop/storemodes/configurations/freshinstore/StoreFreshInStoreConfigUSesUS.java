/*
 * Spanish-language US variant of the in-store grocery mode. It inherits all matching, colours,
 * search settings and the weblab check, and only rebuilds the four bottom tabs with Spanish
 * labels.
 */
package com.amazon.mShop.storemodes.configurations.freshinstore;

import java.util.ArrayList;

/**
 * Spanish configuration of Fresh In Store for the US.
 */
public class StoreFreshInStoreConfigUSesUS extends StoreFreshInStoreConfigUS {

    /**
     * The parent's URL constants are private and cannot be seen here, so this class keeps its own
     * copies; a URL changed in one class must be changed in the other.
     */
    private static String FIA_DEALS_PAGE_URL           = "https://www.amazon.com/f3/ia/deals?almBrandId=QW1hem9uIEZyZXNo&showGlow=false&ref=f3ia_deals_instore&instore=true";
    private static String FIA_STORE_CODE_PAGE_URL      = "https://www.amazon.com/freshinstore-ssnap/uqr?almBrandId=QW1hem9uIEZyZXNo&showGlow=false&ref=fs_mob_sn_ins&instore=true";
    private static String FIA_ORDER_AHEAD_PAGE_URL    = "https://www.amazon.com/orderahead?almBrandId=QW1hem9uIEZyZXNo&showGlow=false&ref=fresh-oa-01&instore=true";
    private static String FIA_ALEXA_LIST_PAGE_URL = "https://www.amazon.com/gp/alexa-shopping-list?ref=fresh-if-al&storeType=ALM&dplnk=Y&almBrandId=QW1hem9uIEZyZXNo&instore=true";

    @Override
    public void addBottomNavBarItems() {
        // Same four tabs, icons and URLs in the same order as the parent, only the labels differ.
        ArrayList bottomNavBarItems = new ArrayList<>();
        bottomNavBarItems.add(addBottomNavBarItem("Ofertas", "tab_deals", "default", "deals", FIA_DEALS_PAGE_URL));
        bottomNavBarItems.add(addBottomNavBarItem("Código en Tienda", "tab_store_code", "default", "storecode", FIA_STORE_CODE_PAGE_URL));
        bottomNavBarItems.add(addBottomNavBarItem("Pedido Anticipado", "tab_order_ahead", "default", "orderahead", FIA_ORDER_AHEAD_PAGE_URL));
        bottomNavBarItems.add(addBottomNavBarItem("Lista", "tab_list", "default", "alexalist", FIA_ALEXA_LIST_PAGE_URL));
        storeConfig.put("bottomNavItems", bottomNavBarItems);
    }
}
