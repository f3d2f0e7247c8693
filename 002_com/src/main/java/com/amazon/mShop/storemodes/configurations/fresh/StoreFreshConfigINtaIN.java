/*
 * Gives StoreFreshConfigIN Tamil text. It overrides only the hooks holding display text, plus the
 * tablet and re-ingress flags, so store metadata, colours and both URL predicates come unchanged
 * from the parent.
 */
package com.amazon.mShop.storemodes.configurations.fresh;

import java.util.ArrayList;
import java.util.List;

public class StoreFreshConfigINtaIN extends StoreFreshConfigIN {
    /**
     * Targets match the parent's Home and Cart items and must stay in step with its
     * storeFrontPageUrl and cart pattern; only the labels differ.
     */
    @Override
    public void addBottomNavBarItems() {
        List bottomNavItems = new ArrayList();
        bottomNavItems.add(addBottomNavBarItem("ஹோம்", "tab_home", "default", "home", "https://www.amazon.in/fresh"));
        bottomNavItems.add(addBottomNavBarItem("கார்ட்", "tab_cart_empty", "cart", "tab_cart_empty", "https://www.amazon.in/cart/localmarket?almBrandId=ctnow"));
        this.storeConfig.put("bottomNavItems", bottomNavItems);
    }

    @Override
    public void addOneTapIngressBarMetadata() {
        this.storeConfig.put("reIngressBarEnabled", Boolean.valueOf(false));
        this.storeConfig.put("reIngressAccessibilityLabel", "Amazon Freshக்கு செல்");
    }

    @Override
    public void addTabletMetadata() {
        this.storeConfig.put("enableOnTablets", Boolean.valueOf(false));
    }

    @Override
    public void addSearchBarMetaData() {
        super.addSearchBarMetaData();
        this.storeConfig.put("searchScopeDisplay", "Amazon Fresh இல் தேடுக");
    }

}
