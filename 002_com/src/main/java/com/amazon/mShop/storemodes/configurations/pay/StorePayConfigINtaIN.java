package com.amazon.mShop.storemodes.configurations.pay;

import java.util.ArrayList;
import java.util.List;

/**
 * StorePayConfigINtaIN is a class used to provide the configuration data for
 * Pay (Indian) in Tamil. It inherits from {@link StorePayConfigIN} and overrides
 * the bottom nav bar items in order to provide localized labels.
 */
public class StorePayConfigINtaIN extends StorePayConfigIN {
	
	/**
	 * Only the labels differ from StorePayConfigIN. Icons, ids, URLs and order must match the
	 * parent list, whose URLs are chosen to satisfy its ingress checks.
	 */
	@Override
	public void addBottomNavBarItems() {
		List<Object> bottomNavItems = new ArrayList<>();
		// Labels are Unicode escapes. When a tab is added or removed in the parent, add or remove
		// the matching localized entry here in the same position.
		bottomNavItems.add(this.addBottomNavBarItem("\u0BB9\u0BCB\u0BAE\u0BCB", "tab_pay_home", "default", "home", "https://www.amazon.in/amazonpay/home"));
		bottomNavItems.add(this.addBottomNavBarItem("\u0B86\u0BB0\u0BBE\u0BAF\u0BC1\u0B99\u0BCD\u0B95\u0BB3\u0BCD", "tab_pay_explore", "default", "explore", "https://www.amazon.in/b?node=22679339031&ref_=apay_mobhome_ExploreAll"));
		bottomNavItems.add(this.addBottomNavBarItem("\u0BB8\u0BCD\u0B95\u0BC7\u0BA9\u0BCD", "tab_pay_scan", "default", "scan", "https://www.amazon.in/gp/pwain/landing/ref=gwm_misc_3?ie=UTF8&ref_tag=gw1_snp"));
		bottomNavItems.add(this.addBottomNavBarItem("\u0B9F\u0BCD\u0BB0\u0BBE\u0BA9\u0BCD\u0BB8\u0BBE\u0B95\u0BCD\u0BB7\u0BA9\u0BCD\u0BB8\u0BCD", "tab_pay_transactions", "default", "th", "https://www.amazon.in/pay/history"));
		bottomNavItems.add(this.addBottomNavBarItem("\u0BB0\u0BC7\u0BB5\u0BBE\u0BB0\u0BCD\u0B9F\u0BCD\u0BB8\u0BCD", "tab_pay_rewards", "default", "rewards", "https://www.amazon.in/b?node=21102071031"));
		storeConfig.put("bottomNavItems", bottomNavItems);
	}

}
