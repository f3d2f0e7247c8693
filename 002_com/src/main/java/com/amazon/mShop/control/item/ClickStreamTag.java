/*
 * Wraps an origin string as a tag. The constants are the known origins, and the static helper
 * builds the full ref marker by putting the app's configured platform prefix in front of an
 * origin.
 */
package com.amazon.mShop.control.item;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.util.ConfigUtils;

/**
 * The origin of a navigation to a product (search, deal, notification, ...), logged with the
 * service calls that the navigation makes.
 */
public class ClickStreamTag {

    public static final ClickStreamTag ORIGIN_DEFAULT = new ClickStreamTag("default");
    public static final ClickStreamTag ORIGIN_SEARCH = new ClickStreamTag("search");
    public static final ClickStreamTag ORIGIN_BROWSE = new ClickStreamTag("browse");
    public static final ClickStreamTag ORIGIN_DEAL = new ClickStreamTag("deal");
    public static final ClickStreamTag ORIGIN_CART = new ClickStreamTag("cart");
    public static final ClickStreamTag ORIGIN_ORDER = new ClickStreamTag("order");
    public static final ClickStreamTag ORIGIN_WISHLIST = new ClickStreamTag("wishlist");
    public static final ClickStreamTag ORIGIN_REMEMBERS = new ClickStreamTag("remembers");
    public static final ClickStreamTag ORIGIN_SIMILAR_ITEMS = new ClickStreamTag("similar_items");
    public static final ClickStreamTag ORIGIN_NOTIFICATION = new ClickStreamTag("notification");
    public static final ClickStreamTag ORIGIN_PUBLIC_URL = new ClickStreamTag("public_url");
    public static final ClickStreamTag ORIGIN_FLING_PHONE = new ClickStreamTag("fling_phone");
    public static final ClickStreamTag ORIGIN_VIEW_IT_FLOW_ACTIVATED_FROM_SEARCH = new ClickStreamTag("flow_search");
    public static final ClickStreamTag ORIGIN_VIEW_IT_FLOW_ACTIVATED_FROM_DEEP_LINK = new ClickStreamTag("flow_deep_link");
    public static final ClickStreamTag ORIGIN_VIEW_IT_BARCODE_ACTIVATED_FROM_HOME = new ClickStreamTag("barcode_home");
    public static final ClickStreamTag ORIGIN_VIEW_IT_BARCODE_ACTIVATED_FROM_SEARCH = new ClickStreamTag("barcode_search");
    public static final ClickStreamTag ORIGIN_VIEW_IT_BARCODE_ACTIVATED_FROM_DEEP_LINK = new ClickStreamTag("barcode_deep_link");

    /**
     * Kept as given, with no check.
     */
    private final String mTag;

    /**
     * Callers can make tags besides the constants. Two tags with the same string are still
     * different objects, since equals is not overridden.
     */
    public ClickStreamTag(final String tag) {
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }

    /**
     * @return {@code origin} behind the app's platform ref marker prefix, the form the service
     * calls log.
     */
    public static String createFullClickstreamTag(final String origin) {
        // Reads the prefix from the app's config string resource, through the platform's
        // application context.
        final String platformAndAppName = ConfigUtils.getStringForApp(
                AndroidPlatform.getInstance().getApplicationContext(), R.string.config_refmarker_platform_specific_prefix);
        // A missing prefix leaves the origin bare. For example, prefix "xx_" and origin "search"
        // give "xx_search", and with no prefix the result is "search"; a null origin appends the
        // text "null".
        return (platformAndAppName != null ? platformAndAppName : "") + origin;
    }
}
