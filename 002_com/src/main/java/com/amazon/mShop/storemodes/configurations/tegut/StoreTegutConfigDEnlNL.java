/*
 * Locale variant that reuses all of the parent's URL matching and colours. It swaps in translated
 * text for the search placeholder, the re-ingress accessibility label and the cart tab.
 */
package com.amazon.mShop.storemodes.configurations.tegut;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoreTegutConfigDEnlNL extends StoreTegutConfigDE {

	@Override
	public void addSearchBarMetaData() {
		super.addSearchBarMetaData();
		storeConfig.put("searchScopeDisplay", "Zoek in tegut...");
	}

	@Override
	public void addOneTapIngressBarMetadata() {
		// Calling super keeps reIngressBarEnabled false; the label put afterward then replaces the
		// parent's accessibility text.
		super.addOneTapIngressBarMetadata();
		storeConfig.put("reIngressAccessibilityLabel", "Keer terug naar tegut...");
	}

	@Override
	public void addTabletMetadata() {
		storeConfig.put("enableOnTablets", false);
	}

	@Override
	public void addBottomNavBarItems() {
		List<HashMap<String, Object>> bottomNavItems = new ArrayList<>();
		bottomNavItems.add(addBottomNavBarItem("Home", "tab_home", "default", "home", "https://www.amazon.de/alm/storefront?almBrandId=dGVndXQuLi4"));
		bottomNavItems.add(addBottomNavBarItem("Winkelwagen", "tab_cart_empty", "cart", "tab_cart_empty", "https://www.amazon.de/cart/localmarket?almBrandId=dGVndXQuLi4"));
		storeConfig.put("bottomNavItems", bottomNavItems);
	}
}
