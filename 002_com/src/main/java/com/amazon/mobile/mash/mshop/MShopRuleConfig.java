package com.amazon.mobile.mash.mshop;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * mshop specific destination mapping. Each UrlDestination is mapped to the
 * list of path patterns that fall under it.
 */
public final class MShopRuleConfig {

    private MShopRuleConfig() {
        //Private constructor for a util class
    }

    public enum UrlDestination {
        HOME, SEARCH, BROWSE, CART, DETAIL, CHECKOUT, APPSTORE, DEALS, BOOKSTORE, FRESH_PP_GL, AMAZON_LIVE_HOME, BERRY_STORE,
        SHOP_BY_INTEREST
    }

    /**
     * Builds a new map on each call. LinkedHashMap keeps this put order when iterating, which
     * differs from the enum's declaration order.
     */
    public static Map<UrlDestination, List<String>> getRulesConfig() {
        Map<UrlDestination, List<String>> mapping = new LinkedHashMap<UrlDestination, List<String>>();

        mapping.put(UrlDestination.BOOKSTORE, getAmazonBooksInStorePatterns());
        mapping.put(UrlDestination.BROWSE, getBrowsePatterns());
        mapping.put(UrlDestination.CART, getCartPatterns());
        mapping.put(UrlDestination.DETAIL, getDetailPatterns());
        mapping.put(UrlDestination.HOME, getHomePatterns());
        mapping.put(UrlDestination.SEARCH, getSearchPatterns());
        mapping.put(UrlDestination.CHECKOUT, getCheckoutPatterns());
        mapping.put(UrlDestination.APPSTORE, getAppstorePatterns());
        mapping.put(UrlDestination.FRESH_PP_GL, getFreshPastPurchasesGroceryListsPatterns());
        mapping.put(UrlDestination.DEALS, getDealsPattern());
        mapping.put(UrlDestination.AMAZON_LIVE_HOME, getAmazonLiveHomePattern());
        mapping.put(UrlDestination.SHOP_BY_INTEREST, getShopByInterestPattern());

        return mapping;
    }

    private static List<String> getBrowsePatterns() {
        List<String> patterns = new ArrayList<String>();

        /*
         * b: largely used on the desktop redirects and some links coming from
         *   important parts of the app. Because of differences in subdomain handling
         *   this rule is for root domain.
         */
        patterns.add("/b");
        patterns.add("/b/*");

        /*
         * gp/browse: used for navigation of categories on desktop site. Because of
         *   differences in subdomain handling this rule is for root domain.
         * gp/browse.html/: used for navigation of categories on desktop site. Because
         *   of differences in subdomain handling this rule is for root domain.
         */
        patterns.add("/gp/browse.html");
        patterns.add("/gp/browse");
        patterns.add("/gp/browse/*");

        /*
         * mn/search: this is the old mShop pattern that is still used in several places
         */
        patterns.add("/mn/search/browse");

        /*
         * s/browse: Used to navigate categories and elsewhere
         */
        patterns.add("/s/browse");

        // We list each pattern explicitly to make sure that even according to strict domain rule definition,
        // requests from pages in root domain will open in Mash rather than potentially
        // open system default browser.
        patterns.add("/*/b");
        patterns.add("/*/b/*");
        patterns.add("/*/s/browse");

        return patterns;
    }

    /**
     * Both cart entries are exact paths with no wildcard, so deeper paths under them are not
     * covered here.
     */
    private static List<String> getCartPatterns() {
        List<String> patterns = new ArrayList<String>();
        patterns.add("/gp/cart/view.html");
        patterns.add("/cart/luxury");
        return patterns;
    }

    private static List<String> getDetailPatterns() {
        List<String> patterns = new ArrayList<String>();
        /*
         * aw/d: the old non-mobile page.
         */
        patterns.add("/gp/aw/d/*");
        /*
         * dp: used on desktop site
         * Does not include /dp/customer or /dp/adot patterns
         */
        patterns.add("/dp/*");
        /*
         * gp/mobile/dp: some part of URUS
         */
        patterns.add("/gp/mobile/dp/*");
        /*
         * gp/mobile/udp: some part of URUS
         */
        patterns.add("/gp/mobile/udp/*");
        /*
         * gp/product: this is the old mShop pattern that is still directed
         */
        patterns.add("/gp/product/*");
        /*
         * exec/obidos/ASIN: old desktop url pattern that still gets external traffic.
         * This also allows you to add a new tab (if mobile embedded browser is opened by Intent from other apps)
         */
        patterns.add("/exec/obidos/ASIN/*");

        // We list each pattern explicitly to make sure that even according to strict domain rule definition,
        // requests from pages in root domain will open in Mash rather than potentially
        // open system default browser.
        patterns.add("/*/dp/*");

        // This is very specific however it is useful.
        patterns.add("/**/dp/*");
        return patterns;
    }

    private static List<String> getHomePatterns() {
        List<String> patterns = new ArrayList<String>();
        /*
         * gp/homepage.html: an old desktop URL which gets some external traffic.
         *   Must only match the exact URL, until we see evidence another page pertains.
         */
        patterns.add("/gp/homepage.html");
        /*
         * gp/mobile/ipad-home: some part of the website directs there
         * gp/mobile/tablet-browse: some part of the website directs there
         */
        patterns.add("/gp/mobile/ipad-home");
        patterns.add("/gp/mobile/tablet-browse");
        patterns.add("/gp/aw");
        /*
         * /exec/obidos/subst/home/home.html - this is an old desktop page for you account
         * This also allows you to add a new tab (e.g. user clicks "view your orders" from detail page)
         */
        patterns.add("/exec/obidos/subst/home/home.html");
        /* Because this enum is used by both mShop and mash, and because it is sometimes
         * used to ask "Is this in my list", the empty string is here to capture homepage
         * migration cases.
         */
        patterns.add("");
        return patterns;
    }

    private static List<String> getSearchPatterns() {
        List<String> patterns = new ArrayList<String>();

        /* s pages */
        patterns.add("/s");
        patterns.add("/s/*");

        // s pages below one path segment
        patterns.add("/*/s");
        patterns.add("/*/s/*");

        /* search (same as s, also desktop results) */
        patterns.add("/gp/search");

        /* aw/search/s/ and  aw/s/ and aw/s/... -- no trailing slash */
        patterns.add("/gp/aw/search/s");
        patterns.add("/gp/aw/s");
        patterns.add("/gp/aw/s/*");

        /* Prior version of mshop search page */
        patterns.add("/mn/search");
        return patterns;
    }

    private static List<String> getCheckoutPatterns() {
        List<String> patterns = new ArrayList<String>();
        /*
         * gp/checkoutportal/enter-checkout.html: Simplified checkout in Mobile v1
         */
        patterns.add("/gp/checkoutportal/enter-checkout.html");
        /*
         * gp/cart/mobile/go-to-checkout.html: Simplified checkout in Mobile v1
         */
        patterns.add("/gp/cart/mobile/go-to-checkout.html");
        /*
         * /checkout/entry/cart = Simplified checkout in Mobile v2
         */
        /**
         * Checking any url after /checkout/entry/cart - SpikeCheckout underlining pages of checkout.  When returning from I&A. 
         * Having returnReferrer as /checkout/spc is valid case that corresponds to the previous page in the history.
         * Also allows you to add a new tab (if mobile embedded browser is opened by Intent from other apps)
         */
        patterns.add("/checkout/entry/cart/**");
        return patterns;
    }

    private static List<String> getAppstorePatterns() {
        List<String> patterns = new ArrayList<String>();

        patterns.add("/gp/mshop/apps");
        return patterns;
    }

    private static List<String> getAmazonBooksInStorePatterns() {
        List<String> patterns = new ArrayList<String>();
        // This prefix takes any depth below it. The check-in entries below are exact paths, so
        // other ids under /sw/checkin do not match.
        patterns.add("/abmobile/**");
        patterns.add("/AMZNBooksPaymentQR"); //no files in here so don't have to worry about trailing **
        patterns.add("/sw/checkin/ace91649-77d0-4521-bf5d-15cb84cb43fb");
        patterns.add("/sw/checkin/6de3b184-3e4e-4673-8473-d06cd2becc4d");

        return patterns;
    }

    private static List<String> getFreshPastPurchasesGroceryListsPatterns() {
        List<String> patterns = new ArrayList<String>();

        patterns.add("/afx/lists/*");
        return patterns;
    }

    private static List<String> getDealsPattern() {
        List<String> patterns = new ArrayList<String>();
        patterns.add("/gp/mobile/deals");
        patterns.add("/gp/mobile/deals/*");
        // Only the bare deals path is listed under a leading segment. Its subpaths one level down
        // are not covered.
        patterns.add("/*/gp/mobile/deals");
        patterns.add("/*/gp/aw/gb");
        patterns.add("/gp/aw/gb");
        patterns.add("/gp/aw/gb/*");
        patterns.add("/idp/horizonte/app");
        patterns.add("/gp/goldbox");
        patterns.add("/gp/goldbox/*");
        return patterns;
    }

    private static List<String> getAmazonLiveHomePattern() {
        List<String> patterns = new ArrayList<String>();
        patterns.add("/live");
        patterns.add("/live/*");
        patterns.add("/live/channel/*");
        patterns.add("/live/broadcast/*");
        patterns.add("/live/following");
        patterns.add("/live/browse");
        patterns.add("/live/browse/*");
        patterns.add("/live/search");
        return patterns;
    }

    private static List<String> getShopByInterestPattern() {
        List<String> patterns = new ArrayList<String>();

        // Each depth is listed by hand, up to three segments below /finds. Four or more segments
        // match nothing here. The same limit applies to /founditonamazon below.
        patterns.add("/finds");
        patterns.add("/finds/*");
        patterns.add("/finds/*/*");
        patterns.add("/finds/*/*/*");

        patterns.add("/founditonamazon");
        patterns.add("/founditonamazon/*");
        patterns.add("/founditonamazon/*/*");
        patterns.add("/founditonamazon/*/*/*");

        return patterns;
    }
}
