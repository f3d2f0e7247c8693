package com.amazon.retailsearch.ssnap;

import android.net.Uri;
import android.text.TextUtils;

import com.amazon.search.resources.query.RetailSearchQuery;

/**
 * Writes a search query as the address of the search page that shows it (the compat URL).
 */
public final class CompatUrlUtils {
    private static final String SEARCH_PATH = "/s";

    private CompatUrlUtils() {
    }

    /**
     * @return the query's own search URL when it has one; else "/s" with the keywords ("k"), the
     *         search alias ("i"), the browse node ("node") and the ref tag ("ref") that the query
     *         gives
     */
    public static String fromRetailSearchQuery(RetailSearchQuery query) {
        if (!TextUtils.isEmpty(query.getSearchUrl())) {
            return query.getSearchUrl();
        }
        Uri.Builder builder = new Uri.Builder().encodedPath(SEARCH_PATH);
        if (!TextUtils.isEmpty(query.getKeywords())) {
            builder.appendQueryParameter("k", query.getKeywords());
        }
        if (!TextUtils.isEmpty(query.getAlias())) {
            builder.appendQueryParameter("i", query.getAlias());
        }
        if (query.getNode() > 0) {
            builder.appendQueryParameter("node", String.valueOf(query.getNode()));
        }
        if (!TextUtils.isEmpty(query.getRefTag())) {
            builder.appendQueryParameter("ref", query.getRefTag());
        }
        return builder.build().toString();
    }
}
