package com.amazon.mShop.storemodes.configurations.pay;

import java.util.ArrayList;
import java.util.List;

/**
 * StorePayConfigINteIN is a class used to provide the configuration data for
 * Pay (Indian) in Telugu. It inherits from {@link StorePayConfigIN} and overrides
 * the bottom nav bar items in order to provide localized labels.
 */
public class StorePayConfigINteIN extends StorePayConfigIN {
	
	/**
	 * Only the labels differ from StorePayConfigIN. Icons, ids, URLs and order must match the
	 * parent list, whose URLs are chosen to satisfy its ingress checks.
	 */
	@Override
	public void addBottomNavBarItems() {
		List<Object> bottomNavItems = new ArrayList<>();
		// Labels are Unicode escapes. When a tab is added or removed in the parent, add or remove
		// the matching localized entry here in the same position.
		bottomNavItems.add(this.addBottomNavBarItem("\u0C39\u0C4B\u0C2E\u0C4D", "tab_pay_home", "default", "home", "https://www.amazon.in/amazonpay/home"));
		bottomNavItems.add(this.addBottomNavBarItem("\u0C05\u0C28\u0C4D\u0C35\u0C47\u0C37\u0C3F\u0C02\u0C1A\u0C02\u0C21\u0C3F", "tab_pay_explore", "default", "explore", "https://www.amazon.in/b?node=22679339031&ref_=apay_mobhome_ExploreAll"));
		bottomNavItems.add(this.addBottomNavBarItem("\u0C38\u0C4D\u0C15\u0C3E\u0C28\u0C4D", "tab_pay_scan", "default", "scan", "https://www.amazon.in/gp/pwain/landing/ref=gwm_misc_3?ie=UTF8&ref_tag=gw1_snp"));
		bottomNavItems.add(this.addBottomNavBarItem("\u0C1F\u0C4D\u0C30\u0C3E\u0C28\u0C4D\u0C38\u0C15\u0C4D\u0C37\u0C28\u0C4D\u0C38\u0C4D", "tab_pay_transactions", "default", "th", "https://www.amazon.in/pay/history"));
		bottomNavItems.add(this.addBottomNavBarItem("\u0C30\u0C3F\u0C35\u0C3E\u0C30\u0C4D\u0C21\u0C4D\u0C38\u0C4D", "tab_pay_rewards", "default", "rewards", "https://www.amazon.in/b?node=21102071031"));
		storeConfig.put("bottomNavItems", bottomNavItems);
	}

}
