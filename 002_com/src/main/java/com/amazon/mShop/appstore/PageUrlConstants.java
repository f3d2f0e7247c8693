/*
 * Holds string constants for the app store: mostly host-relative paths under /gp/masclient, plus a
 * few parameter and key names and one absolute product URL. The class is final and has no methods,
 * and every field is final. The four choose-marketplace sub-paths are built by concatenating onto
 * CHOOSE_MARKETPLACE_URL, so changing that base moves all of them.
 */
package com.amazon.mShop.appstore;

/**
 * Class containing constants representing the URL's of the app store gateway,
 * as well as sub-pages like "free apps", etc.
 */
public final class PageUrlConstants {
	public static final String DEEP_LINK_PARAMETER = "deeplink";

	public final static String GATEWAY_URL = "/gp/masclient/appstore";

    /**
     * Same literal path as GATEWAY_URL, but it is a separate constant, so editing one does not
     * change the other.
     */
    public final static String ALL_APPS_GATEWAY_TAB_URL = "/gp/masclient/appstore";

    public final static String BANJO_GATEWAY_TAB_URL = "/gp/masclient/banjo";
	
	public final static String GAMES_URL = "/gp/masclient/games";
	
	public final static String BROWSE_CATEGORIES_URL = "/gp/masclient/all-categories";

	public final static String NEW_RELEASES_URL = "/gp/masclient/new-releases";
	
	public final static String BEST_SELLERS_URL = "/gp/masclient/best-sellers";
	
	/**
	 * Repeats the BROWSE_CATEGORIES_URL path as its own literal rather than referring to that
	 * constant.
	 */
	public final static String KINDLE_SELECT_URL = "/gp/masclient/all-categories";
	
	public final static String RECOMMENDED_FOR_YOU_URL = "/gp/masclient/recommended-for-you";
	
	public final static String HELP_HOME_URL = "/gp/masclient/help-home";
	
    public final static String HELP_URL = "/gp/masclient/help";
   
	public final static String LEGAL_URL = "/gp/masclient/legal";
	
	public final static String COINS_HOME_URL = "/gp/masclient/zeroes-home";

	public final static String MANAGE_SUBSCRIPTIONS_PLACEHOLDER = "";

	public final static String FEEDBACK_URL = "/gp/masclient/leave-feedback";

	public static final String CHOOSE_MARKETPLACE_URL = "/gp/masclient/choose-marketplace";

    /**
     * Both parts are constants, so the result is still a compile-time constant:
     * "/gp/masclient/choose-marketplace/termsofuse".
     */
    public static final String CHOOSE_MARKETPLACE_TOU_URL = CHOOSE_MARKETPLACE_URL + "/termsofuse";

    public static final String CHOOSE_MARKETPLACE_CREATE_ACCOUNT_URL = CHOOSE_MARKETPLACE_URL
            + "/newuser";

    public static final String CHOOSE_MARKETPLACE_FORGOT_PASSWORD_URL = CHOOSE_MARKETPLACE_URL
            + "/forgotpassword";

    public static final String CHOOSE_MARKETPLACE_ONE_CLICK_URL = CHOOSE_MARKETPLACE_URL
            + "/enableoneclick";

    public final static String INFER_COR_PFM_URL = "/gp/masclient/cor-pfm";

	public final static String DEEP_LINK_URL = "/gp/masclient/deeplink";
	
	/**
	 * A key name, not a page path.
	 */
	public static final String MAP_COOKIES_REQUIRED_KEY = "mapCookiesRequired";

	/**
	 * Deeplink to purchase coins page. ex: /gp/masclient/buy-coins
	 */
	public final static String PURCHASE_COINS = "/gp/masclient/buy-coins"; 
	
	public final static String DETAIL_URL = "/gp/masclient/dp";

	/**
	 * Ends with a slash, so any appended text becomes a further path segment.
	 */
	public final static String PURCHASE_DIALOG_ESS = "/gp/masclient/dialog/pdi/search-suggestions/";

	/**
	 * Ends in "asin=", so appending a value V yields "/gp/masclient/buy-app?asin=V".
	 */
	public final static String PURCHASE_DIALOG_DETAIL_PAGE = "/gp/masclient/buy-app?asin=";

	public static final String CUSTOMER_SERVICE_INTRO_URL = "/gp/masclient/customer-service/intro";

	public static final String BASE_FONT_CALCULATION_URL = "/gp/masclient/preroll";

	/**
	 * Written out as DEEP_LINK_URL plus a c query value rather than built from it, so changing
	 * DEEP_LINK_URL leaves these three untouched.
	 */
	public static final String ENTERTAINMENT_URL = "/gp/masclient/deeplink?c=b_ent";

	public static final String TEST_DRIVE_URL = "/gp/masclient/deeplink?c=b_test_drive";

	public static final String BROWSE_GAMES_URL = "/gp/masclient/deeplink?c=b_games";

	public static final String SEARCH_URL = "/gp/masclient/search";

	public static final String SUBSCRIPTIONS_URL = "/gp/masclient/iap/subs";

	/**
	 * The only entry with scheme and host; its trailing slash makes an appended value the last
	 * path segment.
	 */
	public static final String DEFAULT_US_PRODUCT_URL = "http://www.amazon.com/gp/product/";
	
	public static final String REVIEWS_PAGE_URL =  "/gp/masclient/reviews";
}
