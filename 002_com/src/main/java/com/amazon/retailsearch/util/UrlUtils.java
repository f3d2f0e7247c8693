package com.amazon.retailsearch.util;

import android.net.Uri;

/**
 * Reads search pages' addresses.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * @return the keywords ("k") of a search page's address, such as "shoes" for "/s?k=shoes", or
     *         null when the address has none
     */
    public static String getKeywords(String url) {
        Uri uri = Uri.parse(url);
        return uri.isHierarchical() ? uri.getQueryParameter("k") : null;
    }
}
