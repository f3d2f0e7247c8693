/*
 * Locale variant that inherits the parent's entry and exit tests and all colours. It replaces the
 * search placeholder, the re-ingress accessibility label and both tab labels with translated
 * strings, and keeps the same icons and URLs.
 */
package com.amazon.mShop.storemodes.configurations.tegut;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoreTegutConfigDEtrTR extends StoreTegutConfigDE {

	@Override
	public void addSearchBarMetaData() {
		super.addSearchBarMetaData();
		storeConfig.put("searchScopeDisplay", "tegut... içinde ara");
	}

	@Override
	public void addOneTapIngressBarMetadata() {
		// The parent runs first so the enabled flag is set; the following put replaces only the
		// accessibility label it wrote.
		super.addOneTapIngressBarMetadata();
		storeConfig.put("reIngressAccessibilityLabel", "tegut... markasına dön");
	}

	@Override
	public void addTabletMetadata() {
		storeConfig.put("enableOnTablets", false);
	}

	@Override
	public void addBottomNavBarItems() {
		List<HashMap<String, Object>> bottomNavItems = new ArrayList<>();
		bottomNavItems.add(addBottomNavBarItem("Ana Sayfa", "tab_home", "default", "home", "https://www.amazon.de/alm/storefront?almBrandId=dGVndXQuLi4"));
		bottomNavItems.add(addBottomNavBarItem("Alışveriş Sepeti", "tab_cart_empty", "cart", "tab_cart_empty", "https://www.amazon.de/cart/localmarket?almBrandId=dGVndXQuLi4"));
		storeConfig.put("bottomNavItems", bottomNavItems);
	}
}
