package com.amazon.mShop.storemodes.configurations.pay;

import java.util.ArrayList;
import java.util.List;

/**
 * StorePayConfigINmlIN is a class used to provide the configuration data for
 * Pay (Indian) in Malayalam. It inherits from {@link StorePayConfigIN} and overrides
 * the bottom nav bar items in order to provide localized labels.
 */
public class StorePayConfigINmlIN extends StorePayConfigIN {
	
	/**
	 * Only the labels differ from StorePayConfigIN. Icons, ids, URLs and order must match the
	 * parent list, whose URLs are chosen to satisfy its ingress checks.
	 */
	@Override
	public void addBottomNavBarItems() {
		List<Object> bottomNavItems = new ArrayList<>();
		// Labels are Unicode escapes. When a tab is added or removed in the parent, add or remove
		// the matching localized entry here in the same position.
		bottomNavItems.add(this.addBottomNavBarItem("\u0d39\u0d4b\u0d02", "tab_pay_home", "default", "home", "https://www.amazon.in/amazonpay/home"));
		bottomNavItems.add(this.addBottomNavBarItem("\u0d06\u0d30\u0d3e\u0d2f\u0d41\u0d15", "tab_pay_explore", "default", "explore", "https://www.amazon.in/b?node=22679339031&ref_=apay_mobhome_ExploreAll"));
		bottomNavItems.add(this.addBottomNavBarItem("\u0d38\u0d4d\u0d15\u0d3e\u0d7b", "tab_pay_scan", "default", "scan", "https://www.amazon.in/gp/pwain/landing/ref=gwm_misc_3?ie=UTF8&ref_tag=gw1_snp"));
		bottomNavItems.add(this.addBottomNavBarItem("\u0d1f\u0d4d\u0d30\u0d3e\u0d28\u0d4d\u0d38\u0d3e\u0d15\u0d4d\u0d37\u0d28\u0d4d\u0d38\u0d4d", "tab_pay_transactions", "default", "th", "https://www.amazon.in/pay/history"));
		bottomNavItems.add(this.addBottomNavBarItem("\u0d31\u0d46\u0d7b\u0d21\u0d38\u0d4d", "tab_pay_rewards", "default", "rewards", "https://www.amazon.in/b?node=21102071031"));
		storeConfig.put("bottomNavItems", bottomNavItems);
	}

}
