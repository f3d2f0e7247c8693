/*
 * Spanish-language variant of the US store mode that keeps every parent setting and URL test and
 * replaces only the tab labels, the re-ingress label and the search scope text.
 */
package com.amazon.mShop.storemodes.configurations.wfm;

import java.util.ArrayList;
import java.util.List;

public class StoreWFMConfigUSesUS extends StoreWFMConfigUS {
    /**
     * As an override, this is also the method the inherited ingressUrlMatch calls when it rebuilds
     * tabs; URLs and order match the parent, with the Tú tab, written as a Unicode escape, added
     * only when isMeTabEnabled is true.
     */
    @Override
    public void addBottomNavBarItems() {
        List bottomNavItems = new ArrayList();
        bottomNavItems.add(addBottomNavBarItem("Inicio", "tab_home", "default", "home", "https://www.amazon.com/wholefoodsapp/prime-code?almBrandId=VUZHIFdob2xlIEZvb2Rz&wfmAutoShowQRCode=false"));
        if (isMeTabEnabled)
            bottomNavItems.add(addBottomNavBarItem("T\u00fa", "tab_me", "default", "me", "https://www.amazon.com/alm/groceryme?almBrandId=VUZHIFdob2xlIEZvb2Rz"));
        bottomNavItems.add(addBottomNavBarItem("Carrito", "tab_cart_empty", "cart", "tab_cart_empty", "https://www.amazon.com/cart/localmarket?almBrandId=VUZHIFdob2xlIEZvb2Rz&ref=wf_mob_ios_cc_ca"));
        storeConfig.put("bottomNavItems", bottomNavItems);
    }

    @Override
    public void addOneTapIngressBarMetadata() {
        storeConfig.put("reIngressBarEnabled", false);
        storeConfig.put("reIngressAccessibilityLabel", "Volver a Whole Foods Market");
    }

    @Override
    public void addTabletMetadata() {
        storeConfig.put("enableOnTablets", false);
    }

    @Override
    public void addSearchBarMetaData() {
        // super runs first so this put is the later write for searchScopeDisplay, while the other
        // search keys stay as the parent set them.
        super.addSearchBarMetaData();
        storeConfig.put("searchScopeDisplay", "Buscar en Whole Foods Market");
    }
}
