package com.amazon.mShop.storemodes.configurations.pay;

import java.util.ArrayList;
import java.util.List;

/**
 * StorePayConfigINknIN is a class used to provide the configuration data for
 * Pay (Indian) in Kannada. It inherits from {@link StorePayConfigIN} and overrides
 * the bottom nav bar items in order to provide localized labels.
 */
public class StorePayConfigINknIN extends StorePayConfigIN {
	
	/**
	 * Only the labels differ from StorePayConfigIN. Icons, ids, URLs and order must match the
	 * parent list, whose URLs are chosen to satisfy its ingress checks.
	 */
	@Override
	public void addBottomNavBarItems() {
		List<Object> bottomNavItems = new ArrayList<>();
		// Labels are Unicode escapes. When a tab is added or removed in the parent, add or remove
		// the matching localized entry here in the same position.
		bottomNavItems.add(this.addBottomNavBarItem("\u0CB9\u0CCB\u0C82", "tab_pay_home", "default", "home", "https://www.amazon.in/amazonpay/home"));
		bottomNavItems.add(this.addBottomNavBarItem("\u0C85\u0CA8\u0CCD\u0CB5\u0CC7\u0CB7\u0CBF\u0CB8\u0CBF", "tab_pay_explore", "default", "explore", "https://www.amazon.in/b?node=22679339031&ref_=apay_mobhome_ExploreAll"));
		bottomNavItems.add(this.addBottomNavBarItem("\u0CB8\u0CCD\u0C95\u0CCD\u0CAF\u0CBE\u0CA8\u0CCD", "tab_pay_scan", "default", "scan", "https://www.amazon.in/gp/pwain/landing/ref=gwm_misc_3?ie=UTF8&ref_tag=gw1_snp"));
		bottomNavItems.add(this.addBottomNavBarItem("\u0C9F\u0CCD\u0CB0\u0CBE\u0CA8\u0CCD\u0CB8\u0CBE\u0C95\u0CCD\u0CB7\u0CA8\u0CCD\u0CB8\u0CCD", "tab_pay_transactions", "default", "th", "https://www.amazon.in/pay/history"));
		bottomNavItems.add(this.addBottomNavBarItem("\u0CB0\u0CC6\u0CB5\u0CB0\u0CCD\u0CA1\u0CCD\u0CB8\u0CCD", "tab_pay_rewards", "default", "rewards", "https://www.amazon.in/b?node=21102071031"));
		storeConfig.put("bottomNavItems", bottomNavItems);
	}

}
