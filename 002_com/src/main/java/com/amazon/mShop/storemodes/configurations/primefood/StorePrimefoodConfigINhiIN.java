/*
 * Locale variant that inherits every setting and predicate from the parent and replaces only the
 * bottom navigation list. It keeps the same three tabs, icons, URLs and order, with translated
 * labels, so URL changes in the parent must be copied here.
 */
package com.amazon.mShop.storemodes.configurations.primefood;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StorePrimefoodConfigINhiIN extends StorePrimefoodConfigIN {

	@Override
	public void addBottomNavBarItems() {
		List<HashMap<String, Object>> bottomNavItems = new ArrayList<>();
		bottomNavItems.add(addBottomNavBarItem("होम", "tab_home", "default", "home", "https://www.amazon.in/primefood"));
		bottomNavItems.add(addBottomNavBarItem("आपके ऑर्डर", "amazonfood_yo", "default", "tab_yo", "https://www.amazon.in/primefood/your-orders"));
		bottomNavItems.add(addBottomNavBarItem("कार्ट", "amazonfood_cart", "default", "tab_cart_empty", "https://www.amazon.in/primefood/cartDetails"));
		storeConfig.put("bottomNavItems", bottomNavItems);
	}
}
