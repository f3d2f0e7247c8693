/*
 * Builds intents that open pages of the appstore screen. Each intent carries the target name as an
 * extra and the single-top flag, and usually a relative path as its data URI. The target-to-path
 * and target-to-ref-marker tables are filled once in the static block and made read-only. Generic
 * targets go through createIntentForTarget, which looks up the path, optionally appends a ref
 * marker and flags targets that need cookies. The detail, buy-coins and reviews builders construct
 * their paths and query parameters directly instead.
 */
package com.amazon.mShop.appstore;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Utilities for building intents to navigate to specific pages in the Android Appstore Experience.
 */
public final class AppstoreNavigation {
	public static final String MSHOP_APPSTORE_ACTIVITY = "com.amazon.venezia.settings.MShopAppstoreActivity";
	public static final String EXTRA_STRING_APPSTORE_TARGET = "com.amazon.venezia.mShop.APPSTORE_TARGET";
	public static final String EXTRA_STRING_ASIN = "com.amazon.venezia.mShop.ASIN";
	public static final String TARGET_BEST_SELLERS = "mas_best_sellers";
	public static final String TARGET_CATEGORIES = "mas_all_categories";
	public static final String TARGET_DETAIL = "mas_detail";
	public static final String TARGET_SEARCH = "mas_search";
	public static final String TARGET_ENTERTAINMENT = "mas_entertainment";
	public static final String TARGET_GAMES = "mas_games";
	public static final String TARGET_GATEWAY = "mas_gateway";
	public static final String TARGET_NEW_RELEASES = "mas_new_releases";
	public static final String TARGET_BANJO_GATEWAY_TAB = "mas_banjo_gateway_tab";
	public static final String TARGET_ALL_APPS_GATEWAY_TAB = "mas_all_apps_gateway_tab";
	public static final String TARGET_RECOMMENDED = "mas_recommended";
	public static final String TARGET_YOUR_APPS = "mas_your_apps";
	public static final String TARGET_COINS = "mas_coins";
	public static final String TARGET_REVIEWS = "mas_reviews";
	public static final String TARGET_SUBSCRIPTIONS = "mas_subscriptions";
	public static final String TARGET_SETTINGS = "mas_settings";
	public static final String TARGET_HELP = "mas_help";
	public static final String TARGET_APPSTORE_DEFAULT = "appstore_default";
	private static final String PREFIX = "com.amazon.venezia.mShop.";
	/**
	 * Targets with no entry here, such as settings, your apps and the default target, get no data
	 * URI.
	 */
	private static final Map<String, String> TARGET_URL_MAP;
	/**
	 * Ref markers are applied only for left-navigation clicks. Reviews and subscriptions have a
	 * path but no marker, so they never get a ref parameter.
	 */
	private static final Map<String, String> TARGET_PAGE_TYPE_MAP;

	static {
		final Map<String, String> targetUrlMap = new HashMap<String, String>();
		targetUrlMap.put(TARGET_BEST_SELLERS, "/gp/masclient/best-sellers");
		targetUrlMap.put(TARGET_CATEGORIES, "/gp/masclient/all-categories");
		targetUrlMap.put(TARGET_DETAIL, "/gp/masclient/dp");
		targetUrlMap.put(TARGET_SEARCH, "/gp/masclient/search");
		// These paths already carry a query string, so an appended ref follows it, e.g.
		// /gp/masclient/deeplink?c=b_games&ref=apps_sf_lp_gm.
		targetUrlMap.put(TARGET_ENTERTAINMENT, "/gp/masclient/deeplink?c=b_ent");
		targetUrlMap.put(TARGET_GAMES, "/gp/masclient/deeplink?c=b_games");
        targetUrlMap.put(TARGET_GATEWAY, "/gp/masclient/appstore");
        targetUrlMap.put(TARGET_NEW_RELEASES, "/gp/masclient/new-releases");
        targetUrlMap.put(TARGET_BANJO_GATEWAY_TAB, "/gp/masclient/banjo");
        // The all-apps tab reuses the gateway path, and both gateway tabs share the gateway ref
        // marker below.
        targetUrlMap.put(TARGET_ALL_APPS_GATEWAY_TAB, "/gp/masclient/appstore");
		targetUrlMap.put(TARGET_RECOMMENDED, "/gp/masclient/recommended-for-you");
		targetUrlMap.put(TARGET_COINS, "/gp/masclient/zeroes-home");
		targetUrlMap.put(TARGET_REVIEWS, "/gp/masclient/reviews");
		targetUrlMap.put(TARGET_SUBSCRIPTIONS, "subsciptions_placeholder");
		targetUrlMap.put(TARGET_HELP, "/gp/masclient/help-home");
        TARGET_URL_MAP = Collections.unmodifiableMap(targetUrlMap);

		final Map<String, String> targetPageTypeMap = new HashMap<String, String>();
		targetPageTypeMap.put(TARGET_BEST_SELLERS, "apps_sf_lp_bs");
		targetPageTypeMap.put(TARGET_CATEGORIES, "apps_sf_lp_ac");
		targetPageTypeMap.put(TARGET_DETAIL, "apps_sf_lp_dp");
		targetPageTypeMap.put(TARGET_SEARCH, "apps_sf_lp_sr");
		targetPageTypeMap.put(TARGET_ENTERTAINMENT, "apps_sf_lp_en");
		targetPageTypeMap.put(TARGET_GAMES, "apps_sf_lp_gm");
		targetPageTypeMap.put(TARGET_GATEWAY, "apps_sf_lp_gw");
        targetPageTypeMap.put(TARGET_NEW_RELEASES, "apps_sf_lp_nr");
        targetPageTypeMap.put(TARGET_BANJO_GATEWAY_TAB, "apps_sf_lp_gw");
        targetPageTypeMap.put(TARGET_ALL_APPS_GATEWAY_TAB, "apps_sf_lp_gw");
		targetPageTypeMap.put(TARGET_RECOMMENDED, "apps_sf_lp_ry");
		targetPageTypeMap.put(TARGET_COINS, "apps_sf_lp_ch");
		targetPageTypeMap.put(TARGET_HELP, "apps_sf_lp_hp");
		TARGET_PAGE_TYPE_MAP = Collections.unmodifiableMap(targetPageTypeMap);
	}

	/**
	 * Creates an intent that switches to the Appstore tab when activated.
	 *
	 * @param appstoreTarget one of the target constants defined on this class
	 */
	public static Intent createIntentForTarget(final String appstoreTarget, boolean isCreatedByLeftNavigationClick) {
		Intent intent = setupIntent(appstoreTarget);
		// A target with no path, such as TARGET_APPSTORE_DEFAULT, leaves the intent without data.
		// The ref marker is added only when the intent comes from a left-navigation click.
		setUpUrl(isCreatedByLeftNavigationClick, intent, appstoreTarget);
		setUpCookies(intent, appstoreTarget);
		return intent;
	}

	private static void setUpUrl(boolean isCreatedByLeftNavigationClick, Intent intent, String appstoreTarget) {
		String uri = getUrlForTarget(appstoreTarget);
		if (uri != null) {
			if (isCreatedByLeftNavigationClick) {
				uri = setUpRefMarker(uri, appstoreTarget);
			}
			intent.setData(Uri.parse(uri));
		}
	}

	private static String setUpRefMarker(String uri, String appstoreTarget) {
		Uri.Builder builder = Uri.parse(uri).buildUpon();
		// A target missing from the page-type map, or mapped to an empty string, keeps its URI
		// unchanged, e.g. reviews stays /gp/masclient/reviews.
		boolean ifTargetExist = !TextUtils.isEmpty(TARGET_PAGE_TYPE_MAP.get(appstoreTarget));
		if (ifTargetExist) {
			builder.appendQueryParameter("ref", TARGET_PAGE_TYPE_MAP.get(appstoreTarget));
			// e.g. best sellers becomes /gp/masclient/best-sellers?ref=apps_sf_lp_bs.
			uri = builder.build().toString();
		}
		return uri;
	}

	private static void setUpCookies(Intent intent, String appstoreTarget) {
		// Only the coins and subscriptions targets get the cookie flag here;
		// createIntentToBuyCoins sets the same extra itself because it does not pass through this
		// method.
		if (TARGET_COINS.equals(appstoreTarget) || TARGET_SUBSCRIPTIONS.equals(appstoreTarget)) {
			intent.putExtra("mapCookiesRequired", true);
		}
	}

	private static Intent setupIntent(final String appstoreTarget) {
		final Intent intent = new Intent();
		intent.putExtra(EXTRA_STRING_APPSTORE_TARGET, appstoreTarget);
		// FLAG_ACTIVITY_SINGLE_TOP delivers the intent to an existing top instance of the activity
		// instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	public static Intent createIntentForAsin(String asin, String referrer, String qid, String sr) {
		final Intent intent;
		// A null or empty ASIN falls back to the default target, which has no path, so the intent
		// carries only the target extra and the flag.
		if (TextUtils.isEmpty(asin)) {
			intent = createIntentForTarget(TARGET_APPSTORE_DEFAULT, false);
		} else {
			intent = new Intent();
			intent.putExtra(EXTRA_STRING_APPSTORE_TARGET, TARGET_DETAIL);
			intent.putExtra(EXTRA_STRING_ASIN, asin);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Upper-casing uses the root locale so device language cannot change the result, e.g.
			// b00abc gives /gp/masclient/dp/B00ABC.
			final String defaultUri = getUrlForTarget(TARGET_DETAIL) + "/" + asin.toUpperCase(Locale.ROOT);
			final Uri.Builder builder = Uri.parse(defaultUri).buildUpon();
			// Each parameter is added only when non-empty, in the order ref, qid, sr, e.g.
			// referrer r1 and sr 3 give .../dp/B00ABC?ref=r1&sr=3; this ref comes from the caller,
			// not from the page-type map.
			if (!TextUtils.isEmpty(referrer)) {
				builder.appendQueryParameter("ref", referrer);
			}
			if (!TextUtils.isEmpty(qid)) {
				builder.appendQueryParameter("qid", qid);
			}
			if (!TextUtils.isEmpty(sr)) {
				builder.appendQueryParameter("sr", sr);
			}

			intent.setData(builder.build());
		}
		return intent;
	}

	/**
	 * This case is for purchasing coins from a particular asin and not just the general Buy Coins page
	 */
	public static Intent createIntentToBuyCoins(String asin, String referrer) {
		final Intent intent =  new Intent();
		intent.putExtra(EXTRA_STRING_APPSTORE_TARGET, TARGET_COINS);
		intent.putExtra("mapCookiesRequired", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		final String defaultUri = "/gp/masclient/buy-coins";
		final Uri.Builder builder = Uri.parse(defaultUri).buildUpon();
		// viewWithZeroesHome=1 is always added first, so the optional selectedAsin and ref follow
		// it.
		builder.appendQueryParameter("viewWithZeroesHome", "1");
		if (!TextUtils.isEmpty(asin)) {
			builder.appendQueryParameter("selectedAsin", asin);
		}
		if (!TextUtils.isEmpty(referrer)) {
			builder.appendQueryParameter("ref", referrer);
		}
		intent.setData(builder.build());
		return intent;
	}

	public static Intent createIntentToSeeReviews(String uiItemId) {
		final Intent intent = new Intent();
		intent.putExtra(EXTRA_STRING_APPSTORE_TARGET, TARGET_REVIEWS);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		final String defaultUri = "/gp/masclient/reviews";
		final Uri.Builder builder = Uri.parse(defaultUri).buildUpon();
		if (!TextUtils.isEmpty(uiItemId)) {
			// appendPath encodes the id as a single path segment, e.g. id x1 gives
			// /gp/masclient/reviews/x1.
			builder.appendPath(uiItemId);
		}
		intent.setData(builder.build());
		return intent;
	}

	public static String getUrlForTarget(String target) {
		// Returns null for targets without a path. setUpUrl checks for that, while
		// createIntentForAsin only asks for the detail path, which is always present.
		return TARGET_URL_MAP.get(target);
	}

	/**
	 * The private constructor keeps this class to static use only.
	 */
	private AppstoreNavigation() {
		/* utils */
	}

}
