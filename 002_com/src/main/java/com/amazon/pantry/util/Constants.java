package com.amazon.pantry.util;

import com.amazon.mShop.platform.AppLocale;

/**
 * A helper class to store constants.
 */
public class Constants {

    // for logging
    public static final String GROUP_PANTRY = "pantry";

    // Http header keys
    public static final String HEADER_COOKIE = "Cookie";

    /**
     * User Agent
     */
    public static final String HEADER_USER_AGENT = "User-agent";

    // URLs
    public static final String URL_PANTRY_CONFIG = "gp/pantry/wayfinder/widget-config.html";
    /**
     * These URL paths are relative, with no leading slash.
     */
    public static final String URL_PANTRY_BOX_INFO = "gp/pantry/wayfinder/box-info-ajax-app.html";
    public static final String URL_PANTRY_CART = "gp/pantry/box/mobile";
    public static final String URL_FREE_SHIPPING_PROMO_LANDING_PAGE = "gp/pantry/info/pantrypromotion";
    public static final String URL_PANTRY_SAVING_INFO = "gp/pantry/wayfinder/saving-info-ajax-app.html";

    //URLs Added to Cart
    public static final String URL_PANTRY_ADD_TO_CART_REQ = "gp/pantry/add-items-ajax-app.html";

    public static final String KEY_CONFIG_MENU_JSON = "menu";

    // Request time out for Http Request
    public static final int HTTP_REQUEST_TIMEOUT = 10 * 1000; // in ms

    // Shared Pref Param
    private static final String KEY_CONFIG_CACHE = "pantry_config_cache";
    /**
     * The base keys are private. Callers get them with the locale suffix through the two methods
     * below, so each locale keeps its own cached config and request timestamp.
     */
    private static final String KEY_CONFIG_LAST_REQ_TIME = "pantry_config_last_request_timestamp";

    // Param Key
    // Pantry Box Info Response JSON Response Keys
    public static final String KEY_BOX_HAS_ERROR = "hasError";
    /**
     * JsonUtil treats any non-null value under this key as a failed add-to-cart response.
     */
    public static final String KEY_ERROR = "error";
    public static final String KEY_BOX_COUNT = "numBoxes";
    public static final String KEY_BOX_FILL = "boxFill";
    public static final String KEY_BOX_FILL_PERCENT = "fillPercent";
    public static final String KEY_BOX_EMPTY_PERCENT = "remainingPercent";
    /**
     * Same JSON key as KEY_BOX_HAS_ERROR; the saving and box responses both use "hasError".
     */
    public static final String KEY_SAVING_HAS_ERROR = "hasError";

    /* Free Shipping - Response JSON Keys*/
    public static final String KEY_FREE_SHIPPING = "freeShipping";
    public static final String KEY_THRESHOLD_QUANTITY = "thresholdQuantity";
    public static final String KEY_CURRENT_QUANTITY = "currentQuantity";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CLAIM_CODE = "claimCode";
    public static final String KEY_QUANTITY_ADDED = "quantityAdded";

    // Pantry Box Config Response JSON Response Keys
    public static final String KEY_CONFIG_LOCALE_SUPPORTED = "localeSupported";
    public static final String KEY_CONFIG_BOX_MAX_WEIGHT = "boxWeight";
    public static final String KEY_CONFIG_BOX_WEIGHT_UNIT = "weightUnit";

    // Pantry Box Add to Cart Response JSON Response Keys
    public static final String KEY_ERROR_CAUSE = "cause";
    public static final String KEY_BOX_WEIGHT = "weight";
    public static final String KEY_BOX_WEIGHT_UNIT = "weightUnits";
    public static final String KEY_BOX_ITEMS_COUNT = "itemCount";

    public static final String KEY_CHILDREN = "children";
    public static final String KEY_LINK = "link";
    public static final String KEY_NAME = "name";

    // Constant for Weblab
    public static final String TREATMENT_C = "C";
    /**
     * FeatureUtil compares assignments against T1 ignoring case. Any other assignment, C included,
     * leaves the feature off.
     */
    public static final String TREATMENT_T1 = "T1";

    // Request Params
    public static final String PARAM_OFFERING_ID = "offeringId";
    public static final String PARAM_SESSION_ID = "sessionId";
    public static final String PARAM_ASIN = "asin";
    public static final String PARAM_QUANTITY = "quantity";
    public static final String PARAM_COUPON_MESSAGE = "couponMessage";
    public static final String PARAM_PROMOTION_ID = "promoId";

    // Response Params
    public static final String KEY_ITEM_ID = "itemId";
    public static final String KEY_REF_TAG = "reftag";

    /**
     * Lower-case "savedamount", unlike the camel-case keys above. org.json matches keys
     * case-sensitively.
     */
    public static final String KEY_SAVING_SAVED_AMOUNT = "savedamount";
    public static final String KEY_SAVING_SAVED_AMOUNT_CURRENCY = "currency";

    // Cache expiration
    public static final int MILLIS_A_DAY = 1000 * 60 * 60 * 24;

    /**
     * Returns the key for config json with locale.
     */
    public static String getConfigCacheKeyWithLocale() {
        // For locale name L this gives "pantry_config_cache_L". After a locale switch a different
        // entry is read, not the previous locale's config.
        return KEY_CONFIG_CACHE + "_" + AppLocale.getInstance().getCurrentLocaleName();
    }

    /**
     * Returns the last request time key for config json with locale.
     */
    public static String getConfigLastRequestTimeKeyWithLocale() {
        // Carries the same locale suffix as the cache key, so the timestamp belongs to the config
        // cached for that locale.
        return KEY_CONFIG_LAST_REQ_TIME + "_" + AppLocale.getInstance().getCurrentLocaleName();
    }
}
