package com.amazon.mShop.storemodes.configurations.pay;

import java.util.ArrayList;
import java.util.List;

/**
 * StorePayConfigINhiIN is a class used to provide the configuration data for
 * Pay (Indian) in Hindi. It inherits from {@link StorePayConfigIN} and overrides
 * the bottom nav bar items in order to provide localized labels.
 */
public class StorePayConfigINhiIN extends StorePayConfigIN {
	
	/**
	 * Only the labels differ from StorePayConfigIN. Icons, ids, URLs and order must match the
	 * parent list, whose URLs are chosen to satisfy its ingress checks.
	 */
	@Override
	public void addBottomNavBarItems() {
		List<Object> bottomNavItems = new ArrayList<>();
		// Labels are Unicode escapes. When a tab is added or removed in the parent, add or remove
		// the matching localized entry here in the same position.
		bottomNavItems.add(this.addBottomNavBarItem("\u0939\u094b\u092E", "tab_pay_home", "default", "home", "https://www.amazon.in/amazonpay/home"));
		bottomNavItems.add(this.addBottomNavBarItem("\u0916\u094B\u091C\u0928\u093E", "tab_pay_explore", "default", "explore", "https://www.amazon.in/b?node=22679339031&ref_=apay_mobhome_ExploreAll"));
		bottomNavItems.add(this.addBottomNavBarItem("\u0938\u094D\u0915\u0948\u0928", "tab_pay_scan", "default", "scan", "https://www.amazon.in/gp/pwain/landing/ref=gwm_misc_3?ie=UTF8&ref_tag=gw1_snp"));
		bottomNavItems.add(this.addBottomNavBarItem("\u091F\u094D\u0930\u093E\u0902\u095B\u0948\u0915\u094D\u0936\u0928\u094D\u0938", "tab_pay_transactions", "default", "th", "https://www.amazon.in/pay/history"));
		bottomNavItems.add(this.addBottomNavBarItem("\u0930\u093F\u0935\u093E\u0930\u094D\u0921\u094D\u0938", "tab_pay_rewards", "default", "rewards", "https://www.amazon.in/b?node=21102071031"));
		storeConfig.put("bottomNavItems", bottomNavItems);
	}

}
