package com.amazon.mShop.storemodes.configurations.morrisons;

import com.amazon.mShop.storemodes.configurations.StoreConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * StoreMorrisonsConfigUK is a class used to provide the configuration data for
 * Morrisons (UK). It inherits from {@link StoreConfig} and overrides a number of
 * its methods in order to provide custom configuration data, including
 * assets, unique strings, colors and URLs.
 */
public class StoreMorrisonsConfigUK extends StoreConfig {

	public StoreMorrisonsConfigUK() {
		super();
	}
	
	@Override
	public void addStoreMetaData() {
		storeConfig.put("storeName", "morrisons");
		storeConfig.put("storeRefmarker", "ms");
		// The brand id fragment concatenated here is repeated in the front page, cart, search,
		// bottom nav and ingress URLs of this class. Change it in all of them together.
		storeConfig.put("storeCartId", "local-market-brands/" + "TW9ycmlzb25z");
		storeConfig.put("storeFrontPageUrl", "https://www.amazon.co.uk/alm/storefront?almBrandId=" + "TW9ycmlzb25z");
		storeConfig.put("storeCartUrlPattern", "/cart/localmarket?almBrandId=" + "TW9ycmlzb25z");
	}

	@Override
	public void addSearchBarMetaData() {
		storeConfig.put("searchBarBackgroundColor", "#FFFFFF");

		storeConfig.put("searchBarIconColor", "#111111");
		storeConfig.put("searchBarBorderImageAndroid", "search_bg");
		storeConfig.put("searchBarVisibleByDefault", true);
		storeConfig.put("searchScopeDisplay", "Search in Morrisons");

		//The URLs where the search bar is visible.
		String[] searchBarVisibleUrls = {
		};
		// Left empty but still stored, so the key maps to a zero-length array instead of being
		// absent.
		storeConfig.put("searchBarVisibleUrls", searchBarVisibleUrls);

		//The URLs where the search bar is not visible.
		String[] searchBarInvisibleUrls = {
				"/cart/localmarket?almBrandId=" + "TW9ycmlzb25z",
				"/alm/byg",
				"/alm/substitution"
		};
		// The first entry equals storeCartUrlPattern, so the search bar is hidden on the basket
		// page.
		storeConfig.put("searchBarInvisibleUrls", searchBarInvisibleUrls);

		String[] noSearchUrls = {
		};
		storeConfig.put("noSearchUrls", noSearchUrls);

		//Category value used to search for results. 
		storeConfig.put("searchScopeCategoryName", "Morrisons");

		//Brand value used to search for results. 
		storeConfig.put("searchScope", "morrisons");

		//Category and brand values together, used in search url.
		storeConfig.put("searchScopeUrlParam", "/s?i=" + "morrisons");
	}

	@Override
	public void addModeNavButtonMetaData() {
		storeConfig.put("modeNavBackgroundColor", "#FFFFFF");
		storeConfig.put("modeNavLogoImage", "morrisons");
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
	public void addBottomNavBarMetaData() {
		storeConfig.put("bottomNavBackgroundColor", "#FFFFFF");
		storeConfig.put("bottomNavIconColor", "#111111");

		//URLs of pages where the bottom nav bar is hidden.
		String[] noBottomNavUrls = {
				"/alm/byg",
				"/alm/substitution"
		};
		// These are the same two paths listed in searchBarInvisibleUrls, so neither bar shows on
		// them.
		storeConfig.put("noBottomNavUrls", noBottomNavUrls);
	}

	@Override
	public void addBottomNavBarItems() {
		List<Object> bottomNavItems = new ArrayList<>();
		bottomNavItems.add(this.addBottomNavBarItem("Home", "tab_home", "default", "home", "https://www.amazon.co.uk/alm/storefront?almBrandId=" + "TW9ycmlzb25z"));
		// The basket tab opens the same cart path as storeCartUrlPattern, on the UK host.
		bottomNavItems.add(this.addBottomNavBarItem("Basket", "tab_cart_empty", "cart", "tab_cart_empty", "https://www.amazon.co.uk/cart/localmarket?almBrandId=" + "TW9ycmlzb25z"));
		storeConfig.put("bottomNavItems", bottomNavItems);
	}

	@Override
	public void addGlowBarMetaData() {
		storeConfig.put("glowBarBackgroundColor", "#FFFFFF");
		storeConfig.put("glowBarIconColor", "#111111");
		storeConfig.put("glowBarTextColor", "#111111");
	}

	@Override
	public void addOneTapIngressBarMetadata(){
		storeConfig.put("reIngressBarEnabled", false);
		storeConfig.put("reIngressAccessibilityLabel", "Return to Morrisons");
	}
	
	@Override
	public void addTabletMetadata() {
		storeConfig.put("enableOnTablets", false);
	}

	@Override
	public boolean ingressUrlMatch(String inputUrl) {
		// Every test is a substring match, except the appx scheme, which is exact and
		// case-insensitive. The substitute path counts only when the brand id also appears in the
		// URL. A null inputUrl throws NullPointerException.
		return inputUrl.contains("almBrandId=" + "TW9ycmlzb25z") ||
			   inputUrl.contains("brandId=" + "TW9ycmlzb25z") ||
			   inputUrl.contains("i=" + "morrisons") ||
			   inputUrl.contains("=i%3A" + "morrisons") ||
			   (inputUrl.contains("afx/cartconflicts/resolve/substitute/mobile") && inputUrl.contains("TW9ycmlzb25z")) ||
			   inputUrl.contains("bbn=18650096031") ||
			   inputUrl.equalsIgnoreCase("appx://morrisons");
	}

	@Override
	public boolean egressUrlMatch(String inputUrl) {
		// Substring tests. A URL matching both this and ingressUrlMatch satisfies both; this class
		// does not decide which wins.
		return inputUrl.contains("/gp/cart/view.html") ||
			   inputUrl.contains("/gp/aw/contact-us") ||
			   inputUrl.contains("/thankyou/");
	}

	@Override
	public boolean ingressWeblabMatch() {
		// Returns true unconditionally, so no weblab is triggered for this store.
		return true;
	}
	
}
