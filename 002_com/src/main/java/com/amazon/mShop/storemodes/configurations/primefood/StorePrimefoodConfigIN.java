/*
 * Fills the inherited storeConfig map with one store's settings: its identity and storefront URL;
 * a purple mode-nav, modal and bottom bar with white icons; and flags that turn off search, the
 * glow bar, the re-ingress bar and tablet use. Mode changes are decided by three predicates: a URL
 * substring test and a weblab treatment check for entry, and an exact root-URL test for exit.
 */
package com.amazon.mShop.storemodes.configurations.primefood;

import com.amazon.mShop.storemodes.R;
import com.amazon.mShop.storemodes.configurations.StoreConfig;
import com.amazon.platform.extension.weblab.Weblabs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StorePrimefoodConfigIN extends StoreConfig {

	@Override
	public void addStoreMetaData() {
		storeConfig.put("storeName", "prime_food");
		storeConfig.put("storeRefmarker", "pf");
		storeConfig.put("storeFrontPageUrl", "https://www.amazon.in/primefood");
	}

	@Override
	public void addModeNavButtonMetaData() {
		storeConfig.put("modeNavBackgroundColor", "#A90067");
		storeConfig.put("modeNavLogoImage", "cxi_prime_food");
		storeConfig.put("modeNavLogoHighlightColor", "#FFFFFF");
		storeConfig.put("modeNavCloseIconColor", "#FFFFFF");
		storeConfig.put("modeNavBackIconColor", "#FFFFFF");
	}

	@Override
	public void addModalModeNavMetaData() {
		storeConfig.put("modalBackgroundColor", "#A90067");
		storeConfig.put("modalButtonIconColor", "#FFFFFF");
		storeConfig.put("modalTextColor", "#FFFFFF");
	}

	@Override
	public void addStatusBarMetaData() {
		storeConfig.put("statusBarStyle", "light");
	}

	@Override
	public void addSearchBarMetaData() {
		storeConfig.put("searchFunctionDisabled", true);
	}

	@Override
	public void addOneTapIngressBarMetadata() {
		storeConfig.put("reIngressBarEnabled", false);
	}

	@Override
	public void addBottomNavBarMetaData() {
		storeConfig.put("bottomNavBackgroundColor", "#A90067");
		storeConfig.put("bottomNavIconColor", "#FFFFFF");
		// Path fragments where the bottom bar is hidden: four pages under the store path plus
		// three paths outside it.
		storeConfig.put("noBottomNavUrls", new String[] {
				"primefood/onboarding",
				"primefood/cartDetails",
				"primefood/checkout",
				"primefood/order-summary",
				"/dppui/",
				"/d/",
				"/process-payment"
		});
	}

	@Override
	public void addTabletMetadata() {
		storeConfig.put("enableOnTablets", false);
	}

	@Override
	public void addBottomNavBarItems() {
		List<HashMap<String, Object>> bottomNavItems = new ArrayList<>();
		bottomNavItems.add(addBottomNavBarItem("Home", "tab_home", "default", "home", "https://www.amazon.in/primefood"));
		bottomNavItems.add(addBottomNavBarItem("Your orders", "amazonfood_yo", "default", "tab_yo", "https://www.amazon.in/primefood/your-orders"));
		bottomNavItems.add(addBottomNavBarItem("Cart", "amazonfood_cart", "default", "tab_cart_empty", "https://www.amazon.in/primefood/cartDetails"));
		storeConfig.put("bottomNavItems", bottomNavItems);
	}

	@Override
	public void addGlowBarMetaData() {
		storeConfig.put("glowBarFunctionDisabled", true);
	}

	/**
	 * Matches the store path anywhere in the URL, so storefront, orders and cart pages all match;
	 * a null url throws NullPointerException.
	 */
	@Override
	public boolean ingressUrlMatch(String url) {
		return url.contains("/primefood");
	}

	@Override
	public boolean ingressWeblabMatch() {
		// Each call triggers the experiment before it reads the treatment. Only "T1" returns true,
		// and a null treatment gives false because the literal is the receiver of equals.
		return "T1".equals(Weblabs.getWeblab(R.id.APPX_PRIME_FOOD_STOREMODE_IN_ANDROID).triggerAndGetTreatment());
	}

	@Override
	public boolean egressUrlMatch(String url) {
		// Exits only on the bare site root, with or without the trailing slash and ignoring case;
		// the root with a query string or any deeper path does not match.
		return url.equalsIgnoreCase("https://www.amazon.in/") || url.equalsIgnoreCase("https://www.amazon.in");
	}
}
