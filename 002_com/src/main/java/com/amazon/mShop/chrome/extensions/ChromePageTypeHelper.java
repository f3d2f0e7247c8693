package com.amazon.mShop.chrome.extensions;

import android.content.Context;
import android.net.Uri;

import com.amazon.mShop.mash.FifoCache;
import com.amazon.mShop.mash.PageTypeHelper;
import com.amazon.mShop.web.MShopWebMigrationContext;
import com.amazon.mobile.mash.urlrules.GlobPathMatcher;
import com.amazon.mobile.mash.util.MASHUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Helper class that derives a page type from a url, falling back to the chrome url pattern rules. */
public class ChromePageTypeHelper {

    // Own cache of uri to page type, not shared with PageTypeHelper. Holds up to 100 items.
    private static final FifoCache<Uri, String> PAGE_TYPE_CACHE = new FifoCache<>(100);

    /**
     * Maps each glob matcher to the page type it yields. Iteration follows HashMap order, not the
     * order of the rules config, so when patterns overlap, which destination wins is not fixed.
     */
    private static final Map<GlobPathMatcher, String> mUrlPatternMatcherMap;

    static {
        final Map<GlobPathMatcher, String> patternMatcherMap = new HashMap<>();
        // Build one matcher per url pattern, each pointing at its destination page type.
        for (Map.Entry<String, List<String>> patternPagePair : ChromeUrlPatternHelper.getRulesConfig().entrySet()) {
            final String destination = patternPagePair.getKey();
            final List<String> patterns = patternPagePair.getValue();
            for (String pattern : patterns) {
                patternMatcherMap.put(new GlobPathMatcher(pattern), destination);
            }
        }
        // Built once at class load and wrapped unmodifiable, so every caller shares the same fixed
        // set of matchers.
        mUrlPatternMatcherMap = Collections.unmodifiableMap(patternMatcherMap);
    }

    /**
     * @return the address of the web page that the context shows, or null when it shows none
     */
    public static String getUrlFromContext(final Context context) {
        return context instanceof MShopWebMigrationContext ? ((MShopWebMigrationContext) context).getUrl() : null;
    }

    /**
     * @param url url path
     * @return pageType from PageTypeHelper, or derived from the chrome url patterns if PageTypeHelper returns "Other".
     */
    public static String getPageType(final String url) {
        String pageType;
        if (url == null) {
            // a null url maps to "Other"
            pageType = "Other";
        } else {
            // Only the exact "Other" result triggers the pattern fallback; any other page type
            // from PageTypeHelper is returned unchanged.
            pageType = PageTypeHelper.getPageType(url);
            if (pageType.equals("Other")) {
                // Fall back to matching the uri path against the chrome url patterns
                pageType = getPageType(Uri.parse(url));
            }
        }
        return pageType;
    }

    /**
     * Get page type from the identity url pairs
     *
     * @param uri uri identity
     * @return the page type
     */
    static String getPageType(final Uri uri) {
        // Keyed by the full Uri, so the same path with two different query strings takes two
        // entries. "Other" results are cached too, so an unmatched uri is not rescanned. With room
        // for 100 entries, the 101st distinct uri evicts the oldest.
        String pageType = PAGE_TYPE_CACHE.get(uri);
        if (pageType == null) {
            pageType = "Other";

            // The path is cut at the ref marker, so ref-tagged variants of a path match the same
            // patterns.
            final String path = MASHUtil.removeEverythingAfterRefMarker(uri.getPath());

            for (Map.Entry<GlobPathMatcher, String> matcherDestinationPair : mUrlPatternMatcherMap.entrySet()) {
                final GlobPathMatcher matcher = matcherDestinationPair.getKey();
                final String destinationPage = matcherDestinationPair.getValue();
                // The first matching pattern decides the page type and the scan stops.
                if (matcher.matches(path)) {
                    pageType = destinationPage;
                    break;
                }
            }
            PAGE_TYPE_CACHE.put(uri, pageType);
        }
        return pageType;
    }
}
