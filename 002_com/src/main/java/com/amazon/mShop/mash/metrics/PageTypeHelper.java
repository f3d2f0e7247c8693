package com.amazon.mShop.mash.metrics;

import android.net.Uri;

import com.amazon.mobile.mash.mshop.MShopRuleConfig;
import com.amazon.mobile.mash.mshop.MShopRuleConfig.UrlDestination;
import com.amazon.mobile.mash.urlrules.GlobPathMatcher;
import com.amazon.mobile.mash.util.MASHUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * This is a util class that aids in going from given URL to corresponding page type. Page types
 * are predefined as follows: DetailPage, Gateway, Cart, Checkout, Other. If the given Url doesn't
 * match any of these, the default page type would be Other.
 */
public final class PageTypeHelper {

    /**
     * A static immutable "lookup" map to get the pageType for a given UrlDestination.
     */
    private static final Map<UrlDestination, String> mPageTypes;

    /**
     * A static immutable map of Url Patterns to UrlDestination. This is built only for important
     * pages that we want to measure page types for.
     */
    private static final Map<GlobPathMatcher, UrlDestination> mUrlPatternMatcherMap;

    static {
        final Map<UrlDestination, String> pageTypes = new HashMap<>();
        pageTypes.put(UrlDestination.DETAIL, "DetailPage");
        pageTypes.put(UrlDestination.HOME, "Gateway");
        pageTypes.put(UrlDestination.CHECKOUT, "Checkout");
        pageTypes.put(UrlDestination.CART, "Cart");
        mPageTypes = Collections.unmodifiableMap(pageTypes);

        final Map<GlobPathMatcher, UrlDestination> patternMatcherMap = new HashMap<>();
        // The rule config is read once, when the class loads, and the resulting matchers are fixed
        // from then on.
        for (final Entry<UrlDestination, List<String>> patterDestinationPair : MShopRuleConfig
                .getRulesConfig().entrySet()) {
            final UrlDestination destination = patterDestinationPair.getKey();
            final List<String> patterns = patterDestinationPair.getValue();

            // Only destinations that have an entry in mPageTypes are kept, so the lookup in
            // getPageTypeForUrl never yields null. Keep this switch and that map in step.
            if (!important(destination)) {
                continue;
            }

            for (final String pattern : patterns) {
                patternMatcherMap.put(new GlobPathMatcher(pattern), destination);
            }
        }

        /*
        * There is one edge escape case that we need to handle i.e. Mshop Ajax Gateway. For a
        * real MASH page, we would expect a pageType for the destination HOME. But there is a
        * nested MASH case embedded inside Nav and we want to put that under GATEWAY. So we
        * account for this case separately and add it to the list of patterns.
        */
        patternMatcherMap.put(new GlobPathMatcher("/gp/gw/ajax/mshop.html"), UrlDestination.HOME);

        mUrlPatternMatcherMap = Collections.unmodifiableMap(patternMatcherMap);
    }

    /**
     * The class is a util and it should not be instantiated
     */
    private PageTypeHelper() {
    }

    /**
     * Get pageType for the given url
     *
     * @param url for which a page type is required.
     * @return the page type name, or "Other" if no pattern matches
     */
    public static String getPageTypeForUrl(String url) {
        /*
         * If there are cases when the query-params result in two different page types, please modify
         * the code here and remove the calls to {@link MASHUtil#removeEverythingAfterRefMarker} and
         * getPath.
         */
        final Uri uri = Uri.parse(url);
        // Matching uses only the path, cut after the ref marker, so query strings and fragments
        // never change the page type.
        url = MASHUtil.removeEverythingAfterRefMarker(uri.getPath());

        // HashMap iteration has no fixed order. If a path matches patterns of two destinations,
        // the page type returned is not defined; the first match wins.
        for (final Entry<GlobPathMatcher, UrlDestination> matcherDestinationPair : mUrlPatternMatcherMap
                .entrySet()) {
            if (matcherDestinationPair.getKey().matches(url)) {
                return mPageTypes.get(matcherDestinationPair.getValue());
            }
        }

        // Also returned for paths whose destinations important() skipped.
        return "Other";
    }

    /**
     * See whether a destination is important
     *
     * @param destination {@link UrlDestination}.
     * @return a boolean
     */
    private static boolean important(final UrlDestination destination) {
        switch (destination) {
            case HOME:
            case CART:
            case CHECKOUT:
            case DETAIL:
                return true;
            default:
                return false;
        }
    }
}
