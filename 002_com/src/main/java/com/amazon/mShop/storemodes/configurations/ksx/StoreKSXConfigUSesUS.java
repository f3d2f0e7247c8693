/*
 * Spanish-label variant of the ksx configuration that inherits store metadata, colors and all
 * three URL and weblab predicates. It replaces only the bottom bar items and the re-ingress label.
 * Icons, URLs and the disabled re-ingress flag stay the same as in the parent.
 */
package com.amazon.mShop.storemodes.configurations.ksx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreKSXConfigUSesUS extends StoreKSXConfigUS{

    @Override
    public void addBottomNavBarItems() {
        List <Object> navItems = new ArrayList<Object>();
        // The list is rebuilt in full rather than edited, so both items and their order must be
        // restated here.
        Map<String, Object> navItem1 = addBottomNavBarItem("Hogar", "tab_home", "default", "home", "https://www.amazon.com/ksx/dummy1");
        Map<String, Object> navItem2 = addBottomNavBarItem("Menú", "tab_me", "default", "menu", "https://www.amazon.com/ksx/dummy2");
        navItems.add(navItem1);
        navItems.add(navItem2);
        storeConfig.put("bottomNavItems", navItems);
    }

    @Override
    public void addOneTapIngressBarMetadata() {
        storeConfig.put("reIngressBarEnabled", false);
        List <String> reasons = new ArrayList<String>();
        reasons.add("egressReasonOther");
        reasons.add("egressReasonTappedOnCloseButton");
        storeConfig.put("reasonsToShowReIngressBar", reasons);
        // Only this label differs from the parent's version of the hook.
        storeConfig.put("reIngressAccessibilityLabel", "Regresar en KSX");
    }

    @Override
    public void addTabletMetadata() {
        storeConfig.put("enableOnTablets", false);
    }

}
