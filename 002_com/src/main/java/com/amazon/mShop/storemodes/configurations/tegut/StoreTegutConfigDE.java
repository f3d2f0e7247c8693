/*
 * Configures a store mode on the .de site: a white bar with dark icons, a store-scoped search bar,
 * two bottom tabs, and tests for entering and leaving the mode. The same brand ID recurs in the
 * cart ID, storefront and cart URLs, hidden-search list, tabs and ingress tests, so changing it
 * means editing every copy, including those in the locale subclasses.
 */
package com.amazon.mShop.storemodes.configurations.tegut;

import com.amazon.mShop.storemodes.configurations.StoreConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoreTegutConfigDE extends StoreConfig {

	@Override
	public void addStoreMetaData() {
		storeConfig.put("storeName", "tegut");
		storeConfig.put("storeRefmarker", "tegut");
		storeConfig.put("storeCartId", "local-market-brands/dGVndXQuLi4");
		storeConfig.put("storeFrontPageUrl", "https://www.amazon.de/alm/storefront?almBrandId=dGVndXQuLi4");
		storeConfig.put("storeCartUrlPattern", "/cart/localmarket?almBrandId=dGVndXQuLi4");
	}

	@Override
	public void addModeNavButtonMetaData() {
		storeConfig.put("modeNavBackgroundColor", "#FFFFFF");
		storeConfig.put("modeNavLogoImage", "tegut");
		storeConfig.put("modeNavLogoHighlightColor", "#111111");
		storeConfig.put("modeNavCloseIconColor", "#000000");
		storeConfig.put("modeNavBackIconColor", "#111111");
		storeConfig.put("modeNavSearchIconColor", "#111111");
	}

	@Override
	public void addModalModeNavMetaData() {
		storeConfig.put("modalBackgroundColor", "#FFFFFF");
		storeConfig.put("modalButtonIconColor", "#111111");
		storeConfig.put("modalTextColor", "#111111");
	}

	@Override
	public void addSearchBarMetaData() {
		storeConfig.put("searchBarBackgroundColor", "#FFFFFF");
		storeConfig.put("searchBarIconColor", "#111111");
		storeConfig.put("searchBarBorderImageAndroid", "search_bg");
		storeConfig.put("searchBarVisibleByDefault", true);
		storeConfig.put("searchScopeDisplay", "Suchen in tegut...");
		// The visible and no-search lists are empty. The invisible list holds the store cart
		// pattern, identical to storeCartUrlPattern, plus the byg and substitution paths.
		storeConfig.put("searchBarVisibleUrls", new String[0]);
		storeConfig.put("searchBarInvisibleUrls", new String[] {
						"/cart/localmarket?almBrandId=dGVndXQuLi4",
						"/alm/byg",
						"/alm/substitution"});
		storeConfig.put("noSearchUrls", new String[0]);

		storeConfig.put("searchScopeCategoryName", "tegut...");
		storeConfig.put("searchScope", "tegut");
		// Any URL carrying this parameter, for example /s?i=tegut&k=milk, satisfies the first
		// ingressUrlMatch test.
		storeConfig.put("searchScopeUrlParam", "/s?i=tegut");
	}

	@Override
	public void addBottomNavBarMetaData() {
		storeConfig.put("bottomNavBackgroundColor", "#FFFFFF");
		storeConfig.put("bottomNavIconColor", "#111111");
		storeConfig.put("noBottomNavUrls", new String[] {
						"/alm/byg",
						"/alm/substitution"
		});
	}

	@Override
	public void addGlowBarMetaData() {
		storeConfig.put("glowBarBackgroundColor", "#FFFFFF");
		storeConfig.put("glowBarIconColor", "#111111");
		storeConfig.put("glowBarTextColor", "#111111");
	}

	@Override
	public void addOneTapIngressBarMetadata() {
		storeConfig.put("reIngressBarEnabled", false);
		storeConfig.put("reIngressAccessibilityLabel", "Zurück zu tegut...");
	}

	@Override
	public void addTabletMetadata() { storeConfig.put("enableOnTablets", false); }

	@Override
	public void addBottomNavBarItems() {
		List<HashMap<String, Object>> bottomNavItems = new ArrayList<>();
		bottomNavItems.add(addBottomNavBarItem("Startseite", "tab_home", "default", "home", "https://www.amazon.de/alm/storefront?almBrandId=dGVndXQuLi4"));
		bottomNavItems.add(addBottomNavBarItem("Einkaufswagen", "tab_cart_empty", "cart", "tab_cart_empty", "https://www.amazon.de/cart/localmarket?almBrandId=dGVndXQuLi4"));
		storeConfig.put("bottomNavItems", bottomNavItems);
	}

	/**
	 * True if any test hits: the scoped-search markers, the brand ID as almBrandId or brandId, the
	 * fixed bbn value, the substitute cart-conflict path only when it also carries the brand ID,
	 * or the exact app deep link, ignoring case.
	 */
	@Override
	public boolean ingressUrlMatch(String url) {
		return url.contains("i=tegut") ||
				url.contains("=i%3Ategut") ||
				url.contains("almBrandId=dGVndXQuLi4") ||
				url.contains("brandId=dGVndXQuLi4") ||
				url.contains("bbn=21427310031") ||
				(url.contains("afx/cartconflicts/resolve/substitute/mobile") &&
						url.contains("dGVndXQuLi4")) ||
				url.equalsIgnoreCase("appx://tegut");
	}

	/**
	 * Entry needs no experiment treatment, so this always returns true.
	 */
	@Override
	public boolean ingressWeblabMatch() {
		return true;
	}

	/**
	 * Exits on the general cart view, contact-us and thank-you paths; the store's own
	 * /cart/localmarket URL matches none of them.
	 */
	@Override
	public boolean egressUrlMatch(String url) {
		return url.contains("/gp/cart/view.html") ||
				url.contains("/gp/aw/contact-us") ||
				url.contains("/thankyou/");
	}
}
