/*
 * Classifies a URI into a page-type label such as "DetailPage" or "Search", with "Other" as the
 * fallback. A static initializer builds an ordered table from destinations to labels. It also
 * builds an ordered map from glob path matchers to destinations, fed by MShopRuleConfig's
 * configured patterns, a fixed gateway ajax path and the berry store patterns. A lookup walks the
 * matchers in insertion order and stops at the first path match. Results, including "Other", are
 * memoized per URI in a shared FIFO cache. A fixed China browse URI and a host check on berry
 * store matches override the pattern walk.
 */
package com.amazon.mShop.mash;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.mobile.mash.mshop.MShopRuleConfig;
import com.amazon.mobile.mash.urlrules.GlobPathMatcher;
import com.amazon.mobile.mash.util.MASHUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PageTypeHelper {
    private PageTypeHelper() {
    }

    /**
     * Shared by every call of the public overloads, so each distinct Uri is classified once and
     * then answered from here. It is built with a capacity argument of 100.
     */
    private final static FifoCache<Uri, String> PAGE_TYPE_CACHE = new FifoCache<>(100);

    /**
     * Must stay above the static block: field initializers and static blocks run in textual order,
     * so the block would otherwise iterate a null list.
     */
    static final List<String> berryStorePatternList = getBerryStorePattern();

    /**
     * Only destinations that are keys here can produce a label. Configured rules for any other
     * destination are dropped while the matcher map is built.
     */
    private final static Map<MShopRuleConfig.UrlDestination, String> mPageTypes;

    /**
     * Only the host and path of this URI are compared, so any query string on a request is
     * ignored.
     */
    static final Uri CN_CATEGORY_BROWSE_URI = Uri.parse("https://www.dratero.cn/gp/cb");

    // Data structures for page type tracking.
    static {
        Map<MShopRuleConfig.UrlDestination, String> pageTypesMap = new LinkedHashMap<>();
        pageTypesMap.put(MShopRuleConfig.UrlDestination.DETAIL, "DetailPage");
        pageTypesMap.put(MShopRuleConfig.UrlDestination.HOME, "Gateway");
        pageTypesMap.put(MShopRuleConfig.UrlDestination.CHECKOUT, "Checkout");
        pageTypesMap.put(MShopRuleConfig.UrlDestination.CART, "Cart");
        pageTypesMap.put(MShopRuleConfig.UrlDestination.BROWSE, "Browse");
        pageTypesMap.put(MShopRuleConfig.UrlDestination.DEALS, "Deals");
        pageTypesMap.put(MShopRuleConfig.UrlDestination.FRESH_PP_GL, "freshPPGL");
        pageTypesMap.put(MShopRuleConfig.UrlDestination.SEARCH, "Search");
        pageTypesMap.put(MShopRuleConfig.UrlDestination.AMAZON_LIVE_HOME, "AmazonLiveHomes");
        pageTypesMap.put(MShopRuleConfig.UrlDestination.BERRY_STORE, "BerryStorePages");
        pageTypesMap.put(MShopRuleConfig.UrlDestination.SHOP_BY_INTEREST, "Spark");

        mPageTypes = Collections.unmodifiableMap(pageTypesMap);

        // Insertion order sets precedence: configured rules first, then the gateway ajax path,
        // then the berry store patterns. Because the lookup stops at the first matching path, an
        // earlier rule wins over a later one.
        Map<GlobPathMatcher, MShopRuleConfig.UrlDestination> urlPatternMatcherMap = new LinkedHashMap<>();

        // add rules for dynamically configured paths to destinations
        for (Map.Entry<MShopRuleConfig.UrlDestination, List<String>> entry : MShopRuleConfig.getRulesConfig().entrySet()) {
            final MShopRuleConfig.UrlDestination destination = entry.getKey();
            if (mPageTypes.containsKey(destination)) {
                List<String> urlPatterns = entry.getValue();
                for (String patternString : urlPatterns) {
                    urlPatternMatcherMap.put(new GlobPathMatcher(patternString), destination);
                }
            }
        }

        // map the Gateway ajax path to the home destination
        urlPatternMatcherMap.put(new GlobPathMatcher("/gp/gw/ajax/mshop.html"), MShopRuleConfig.UrlDestination.HOME);

        for (String patternString : berryStorePatternList) {
            urlPatternMatcherMap.put(new GlobPathMatcher(patternString), MShopRuleConfig.UrlDestination.BERRY_STORE);
        }

        mUrlPatternMatcherMap = Collections.unmodifiableMap(urlPatternMatcherMap);
    }

    private static final Map<GlobPathMatcher, MShopRuleConfig.UrlDestination> mUrlPatternMatcherMap;

    /**
     * Gets the page type of the specified url.
     * @param url the url
     * @return page type, "Other" if it can't be determined
     */
    public static String getPageType(@NonNull final String url) {
        // Parses the string and goes through the shared cache, the same as the Uri overload.
        return getPageType(Uri.parse(url));
    }

    /**
     * Gets the page type of the specified url.
     * @param uri The uri
     * @return page type, "Other" if it can't be determined
     */
    public static String getPageType(@Nullable final Uri uri) {
        return getPageType(PAGE_TYPE_CACHE, uri);
    }

    /**
     * Gets the page type of the specified url.
     * @param cache Intended for tests to provide their own cache. Should be a persistent cache
     * @param uri The uri
     * @return page type, "Other" if it can't be determined
     */
    static String getPageType(final Map<Uri, String> cache, @Nullable final Uri uri) {
        // The cache is keyed on the whole Uri, so two URLs that differ only in their query string
        // are classified and stored separately.
        String pageType = cache.get(uri);
        if (pageType ==  null) {
            if (MASHUtil.isUrlFromAmazon(uri)) {
                // Checked before the pattern walk: the China browse host and path always give
                // "Browse", whatever the configured rules say.
                if (isChinaBrowsePage(uri)) {
                    pageType = "Browse";
                } else {
                    // Only the trimmed path is matched against the globs. Host and query play no
                    // part in this step.
                    String trimmedUrlPath = MASHUtil.removeEverythingAfterRefMarker(uri.getPath());
                    pageType = "Other"; // default to other
                    for (Map.Entry<GlobPathMatcher, MShopRuleConfig.UrlDestination> entry : mUrlPatternMatcherMap.entrySet()) {
                        if (entry.getKey().matches(trimmedUrlPath)) {
                            MShopRuleConfig.UrlDestination destination = entry.getValue();
                            if (mPageTypes.containsKey(destination)) {
                                // a berry store match on another host stops the lookup as "Other"
                                if (isInvalidBerryHost(uri, destination)) {
                                    break;
                                }
                                pageType = mPageTypes.get(destination);
                                break;
                            }
                        }
                    }
                }
            } else {
                pageType = "Other";
            }
            // "Other" is cached too, so non-Amazon and unmatched URIs also skip the work on repeat
            // calls while their entry remains.
            cache.put(uri, pageType);
        }
        return pageType;
    }

    private static boolean isChinaBrowsePage(final Uri uri) {
        // Example: a URI on the same host with path "/gp/cb" and a query such as "?node=1" still
        // matches, because the query is not compared.
        return CN_CATEGORY_BROWSE_URI.getHost().equals(uri.getHost()) &&
                CN_CATEGORY_BROWSE_URI.getPath().equals(uri.getPath());
    }

    private static boolean isInvalidBerryHost(final  Uri uri, final MShopRuleConfig.UrlDestination destination){
        // Example: a "/pharmacy" path on the one host named here gives "BerryStorePages". The same
        // path on any other host returns true, which leaves the result as "Other".
        return MShopRuleConfig.UrlDestination.BERRY_STORE.equals(destination) && !"www.amazon.in".equals(uri.getHost());
    }

    private static List<String> getBerryStorePattern(){
        List<String> patterns = new ArrayList<String>();
        patterns.add("/pharmacy");
        patterns.add("/pharmacy/*");
        patterns.add("/prescriptions");
        patterns.add("/prescriptions/*");
        patterns.add("/prescriptionmanagement");
        patterns.add("/prescriptionmanagement/*");
        patterns.add("/gp/buy/pharmacy");
        patterns.add("/gp/buy/pharmacy/*");
        patterns.add("/l/18049712031");
        patterns.add("/l/18049712031/*");
        patterns.add("/brandid=berry");
        patterns.add("/brandid=berry/*");
        patterns.add("/*/brandid=berry");
        patterns.add("/*/brandid=berry/*");
        return patterns;
    }

}
