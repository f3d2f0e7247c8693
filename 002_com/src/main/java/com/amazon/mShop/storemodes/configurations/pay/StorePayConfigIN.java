/*
 * Supplies the India Amazon Pay store-mode settings by filling storeConfig with branding colors,
 * feature flags and five bottom-nav tabs, and decides which URLs enter or leave the mode. Entry is
 * tested by ingressUrlMatch, which tries a fixed substring list first and only then a second list
 * whose rules depend on a weblab result cached in intentFlowDisabled. The Hindi, Kannada,
 * Malayalam, Tamil and Telugu subclasses in this package reuse everything here and replace only
 * addBottomNavBarItems to relabel the tabs.
 */
package com.amazon.mShop.storemodes.configurations.pay;

import com.amazon.mShop.storemodes.R;
import com.amazon.mShop.storemodes.configurations.StoreConfig;
import com.amazon.platform.extension.weblab.Weblabs;

import java.util.ArrayList;
import java.util.List;

/**
 * StorePayConfigIN is a class used to provide the configuration data for Pay.
 * It inherits from {@link StoreConfig} and overrides a number of its methods
 * in order to provide custom configuration data, including assets, unique strings, 
 * colors and URLs.
 * 
 * This class is used as a base class for Pay Store configs in other languages.
 */
public class StorePayConfigIN extends StoreConfig {
	
	/**
	 * Tri-state cache for the intent-flow weblab: null means not yet read, and after the first
	 * read of isIntentFlowDisabled it holds that result for the life of this instance.
	 */
	private Boolean intentFlowDisabled = null;
	
	public StorePayConfigIN() {
		super();
	}
	
	@Override
	public void addStoreMetaData() {
		storeConfig.put("storeName", "amazon_pay");
		storeConfig.put("storeRefmarker", "ap");
		// This URL contains "/gp/sva/", so commonUrlsMatch treats the storefront as inside the
		// mode.
		storeConfig.put("storeFrontPageUrl", "https://www.amazon.in/gp/sva/dashboard");
		storeConfig.put("glowBarFunctionDisabled", true);
		storeConfig.put("searchFunctionDisabled", true);
	}

	@Override
	public void addModeNavButtonMetaData() {
		storeConfig.put("modeNavBackgroundColor", "#FFD852");
		storeConfig.put("modeNavLogoImage", "cxi_pay");
		storeConfig.put("modeNavLogoHighlightColor", "#000000");
		storeConfig.put("modeNavCloseIconColor", "#000000");
		storeConfig.put("modeNavBackIconColor", "#000000");
	}

	@Override
	public void addModalModeNavMetaData() {
		storeConfig.put("modalBackgroundColor", "#FFD852");
		storeConfig.put("modalButtonIconColor", "#000000");
		storeConfig.put("modalTextColor", "#000000");
	}

	@Override
	public void addBottomNavBarMetaData() {
		storeConfig.put("bottomNavBackgroundColor", "#FFFFFF");
		storeConfig.put("bottomNavIconColor", "#000000");
	}

	@Override
	public void addOneTapIngressBarMetadata(){
		storeConfig.put("reIngressBarEnabled", false);
	}
	
	@Override
	public void addTabletMetadata() {
		storeConfig.put("enableOnTablets", false);
	}

	/**
	 * The localized subclasses copy these five items with the same icon names, keys and URLs and
	 * change only the labels, so a URL or icon change here must be repeated in each of them.
	 */
	@Override
	public void addBottomNavBarItems() {
		List<Object> bottomNavItems = new ArrayList<>();
		// Each tab URL here is matched by commonUrlsMatch ("/amazonpay", "node=22679339031",
		// "/gp/pwain/", "/pay/history", "node=21102071031"), so tapping a tab keeps the user in
		// the mode.
		bottomNavItems.add(this.addBottomNavBarItem("Home", "tab_pay_home", "default", "home", "https://www.amazon.in/amazonpay/home"));
		bottomNavItems.add(this.addBottomNavBarItem("Explore", "tab_pay_explore", "default", "explore", "https://www.amazon.in/b?node=22679339031&ref_=apay_mobhome_ExploreAll"));
		bottomNavItems.add(this.addBottomNavBarItem("Scan", "tab_pay_scan", "default", "scan", "https://www.amazon.in/gp/pwain/landing/ref=gwm_misc_3?ie=UTF8&ref_tag=gw1_snp"));
		bottomNavItems.add(this.addBottomNavBarItem("Transactions", "tab_pay_transactions", "default", "th", "https://www.amazon.in/pay/history"));
		bottomNavItems.add(this.addBottomNavBarItem("Rewards", "tab_pay_rewards", "default", "rewards", "https://www.amazon.in/b?node=21102071031"));
		storeConfig.put("bottomNavItems", bottomNavItems);
	}
	
	@Override
	public boolean ingressUrlMatch(String inputUrl) {
		// The || short-circuits, so the intent-flow weblab is only read when none of the fixed
		// URLs matched.
		return commonUrlsMatch(inputUrl) || weblabbedUrlsMatch(inputUrl);
	}
	
	/**
	 * Plain case-sensitive substring checks anywhere in the URL, so query-parameter order does not
	 * matter; a null inputUrl throws NullPointerException from contains.
	 */
	private boolean commonUrlsMatch(String inputUrl) {
		return inputUrl.contains("/gp/sva/")
			|| inputUrl.contains("/hfc/")
			|| inputUrl.contains("/amazonpay")
			|| inputUrl.contains("node=20740836031")
			|| inputUrl.contains("node=21102071031") //rewards
			|| inputUrl.contains("node=15246428031")
			|| inputUrl.contains("nodeId=GHR2HL9YGCRNQA3K")
			|| inputUrl.contains("/pay/history") // transaction history
			|| inputUrl.contains("/gp/pwain/")
			|| inputUrl.contains("/flights")
			|| inputUrl.contains("/bus-tickets")
			|| inputUrl.contains("/train-tickets")
			|| inputUrl.contains("/movie-tickets")
			|| inputUrl.contains("nodeId=GJUW2A8B4X2R4HT7")
			|| inputUrl.contains("nodeId=GJQQ4MWH9HT9EU5Y")
			|| inputUrl.contains("nodeId=GDYRXRKS8NUT3D3W")
			|| inputUrl.contains("nodeId=GVLCMPJXJ8LE2CTZ")
			|| inputUrl.contains("nodeId=GMZ6SVUQLMPG8FVK")
			|| inputUrl.contains("nodeId=GL2FJV2ABSGNFXW9")
			|| inputUrl.contains("/auto-insurance")
			|| inputUrl.contains("amazon.in/cbcc/")
			|| inputUrl.contains("/h/your-rewards")
			|| inputUrl.contains("/gp/aw/ya/gcb")
			|| inputUrl.contains("/gp/css/gc/payment")
			|| inputUrl.contains("/gp/css/gc-reissue")
			|| inputUrl.contains("/rpe/reminders-home")
			|| inputUrl.contains("node=22679339031") //explore all
			|| inputUrl.contains("amazon.in/metro")
			|| inputUrl.contains("node=3704982031")
			|| inputUrl.contains("node=6681889031")
			|| inputUrl.contains("node=4489193031")
			|| inputUrl.contains("node=4489235031")
			|| inputUrl.contains("node=5620879031")
			|| inputUrl.contains("/gp/css/gc/loadPGC")
			|| inputUrl.contains("node=15424014031")
			|| inputUrl.contains("node=10595820031")
			|| inputUrl.contains("node=21329402031")
			|| inputUrl.contains("node=21329404031")
			|| inputUrl.contains("node=21010969031")
			|| inputUrl.contains("node=21329410031")
			|| inputUrl.contains("node=21329405031")
			|| inputUrl.contains("node=21329406031")
			|| inputUrl.contains("node=21329407031")
			|| inputUrl.contains("node=21495679031")
			|| inputUrl.contains("node=14072630031")
			|| inputUrl.contains("node=14980508031")
			|| inputUrl.contains("node=22143502031")
			|| inputUrl.contains("node=15430915031")
			|| inputUrl.contains("node=16204586031")
			|| inputUrl.contains("nodeId=GFE5N455587RH4W2")
			|| inputUrl.contains("asin=B018TV9G2E") 
			|| inputUrl.contains("asin=B00LFSBE1K");
	}
	
	private boolean weblabbedUrlsMatch(String inputUrl) {
		// In the disabled branch, UPI payment URLs also stop matching once they carry
		// "initiateRequest=".
		if(isIntentFlowDisabled()) {
			return (inputUrl.contains("/apay/") // amazon pay flows except intent money transfer
					&& ((!inputUrl.contains("/money-transfer")) // money transfer URLs must contain neither ingressType=Intent nor sif_profile
						|| (!inputUrl.contains("ingressType=Intent") && !inputUrl.contains("sif_profile="))))
					|| (inputUrl.contains("payment") && inputUrl.contains("/upi") && !inputUrl.contains("initiateRequest="));
		} else {
			return inputUrl.contains("/apay/") // all amazon pay flows
					|| (inputUrl.contains("payment") && inputUrl.contains("/upi"));
		}
	}

	/**
	 * checks weblab for intent flow disabling
	 * @return if Pay intent flow is disabled
	 */
	private boolean isIntentFlowDisabled() {
		if(intentFlowDisabled == null) { // cached so the weblab is triggered only once
			// "T1".equals tolerates a null treatment, so any treatment other than "T1", null
			// included, leaves the flow enabled.
			if("T1".equals(Weblabs.getWeblab(R.id.AMAZON_PAY_INTENT_FLOW_IN_STOREMODE_ANDROID).triggerAndGetTreatment())) {
				intentFlowDisabled = true;
			} else {
				intentFlowDisabled = false;
			}
		}
		
		return intentFlowDisabled;
	}

	@Override
	public boolean ingressWeblabMatch() {
		// Unlike the intent-flow flag, this weblab is triggered again on every call and its result
		// is not cached.
		return "T1".equals(Weblabs.getWeblab(R.id.APPX_AMAZON_PAY_STOREMODE_IN_ANDROID).triggerAndGetTreatment());
	}
	
	@Override
	public boolean egressUrlMatch(String inputUrl) {
		return inputUrl.equalsIgnoreCase("https://www.amazon.in/")
			|| inputUrl.equalsIgnoreCase("https://www.amazon.in")
			|| (inputUrl.contains("/gp/aw/ya") && !inputUrl.contains("/gcb")) // your account, excluding /gcb
			|| inputUrl.contains("/gp/aw/message")
			|| inputUrl.contains("amazon.in/amazonprime")
			|| (inputUrl.contains("/dp/") // product page, except the listed ASINs
					&& !inputUrl.contains("amzn1.rewards")
					&& !inputUrl.contains("/ts/")
					&& !inputUrl.contains("B088C517WW")
					&& !inputUrl.contains("B018TV9G2E")
					&& !inputUrl.contains("B079SBGWJR")
					&& !inputUrl.contains("B07D1FBTJB")
					&& !inputUrl.contains("B07D1CD9MX")
					&& !inputUrl.contains("B07D1CMV1M")
					&& !inputUrl.contains("B07D1CMVSZ")
					&& !inputUrl.contains("B088C4ZQ2M")
					&& !inputUrl.contains("B07N498SD8")
					&& !inputUrl.contains("B07QP9PTZP")
					&& !inputUrl.contains("B07N4HMKG5")
					&& !inputUrl.contains("B07WRZSLTM")
					&& !inputUrl.contains("B07WRZTZ7V")
					&& !inputUrl.contains("B07X6GNBNT")
					&& !inputUrl.contains("B0821XB1Q6")
					&& !inputUrl.contains("B085J5Y9CR")
					&& !inputUrl.contains("B087XHVDRR")
					&& !inputUrl.contains("B07KZ5RJ29")
					&& !inputUrl.contains("B07QXT1KPS")
					&& !inputUrl.contains("B07RZL9C5P")
					&& !inputUrl.contains("B07SC254P3")
					&& !inputUrl.contains("B0891GSG7T")
					&& !inputUrl.contains("B00LFSBE1K")
					&& !inputUrl.contains("B01LTI9KAW"))
			|| inputUrl.contains("/gp/product/") // product page
			|| inputUrl.contains("https://www.amazon.in/s?") // search results
			;
	}

}
