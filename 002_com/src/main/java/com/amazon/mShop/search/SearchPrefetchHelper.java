/*
 * Keeps a process-wide concurrent map from lowercased query text to a prefetched results browser,
 * so a prefetch stored under a query can later be read or taken out by that query in any letter
 * case.
 */
package com.amazon.mShop.search;

import com.amazon.mShop.control.search.AdvSearchResultsBrowser;
import com.amazon.mShop.util.Util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SearchPrefetchHelper {

    private static Map<String, AdvSearchResultsBrowser> sPrefetchHM = new ConcurrentHashMap<String, AdvSearchResultsBrowser>();

    public static AdvSearchResultsBrowser retrieveAndRemAdvBrowser(final String strQuery) {
        // E.g. "Shoes" and "SHOES" both map to the key "shoes"; all three methods normalize the
        // same way so their keys match.
        String query = Util.isEmpty(strQuery) ? strQuery : strQuery.toLowerCase();
        AdvSearchResultsBrowser advBrowser = sPrefetchHM.get(query);
        if (advBrowser != null) {
            sPrefetchHM.remove(query);
        }
        return advBrowser;
    }

    public static AdvSearchResultsBrowser getAdvBrowser(final String strQuery) {
        String query = Util.isEmpty(strQuery) ? strQuery : strQuery.toLowerCase();
        AdvSearchResultsBrowser advBrowser = sPrefetchHM.get(query);
        return advBrowser;
    }

    public static void attachAdvBrowser(final String strQuery, final AdvSearchResultsBrowser advBrowser) {
        String query = Util.isEmpty(strQuery) ? strQuery : strQuery.toLowerCase();
        AdvSearchResultsBrowser advBrowserInst = sPrefetchHM.get(query);
        if (advBrowserInst != null) {
            // The displaced browser stops its requests, since it can no longer be reached through
            // the map.
            advBrowserInst.cancelAllRequests();
        }
        sPrefetchHM.put(query, advBrowser);
    }
}
