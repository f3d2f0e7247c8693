/*
 * Each setter hands a fixed parameter name and its value to append, which adds the pair to the one
 * shared Uri.Builder only when the value is non-empty. build then returns whatever has been
 * appended. Setters can be chained in any order before build, and the parameters keep that order.
 */
package com.amazon.retailsearch.android.api.intent.search;

import android.net.Uri;
import android.text.TextUtils;

import com.amazon.searchapp.retailsearch.client.SearchMethod;

/**
 * Builds the data of a search intent: the search the intent asks for, as the query parameters that
 * the search screens read (paramQueryText, paramDepartmentFilter, paramDataUrl, ...). Values left
 * empty are left out.
 */
public class SearchIntentUriBuilder {
    /**
     * Only query parameters are ever set on this builder here. It collects them across every
     * chained call until build.
     */
    private final Uri.Builder mBuilder = new Uri.Builder();

    public SearchIntentUriBuilder query(final String query) {
        return append("paramQueryText", query);
    }

    public SearchIntentUriBuilder categoryName(final String categoryName) {
        return append("paramDepartmentName", categoryName);
    }

    public SearchIntentUriBuilder filter(final String filter) {
        return append("paramDepartmentFilter", filter);
    }

    public SearchIntentUriBuilder dataUrl(final String dataUrl) {
        return append("paramDataUrl", dataUrl);
    }

    public SearchIntentUriBuilder searchMethod(final SearchMethod searchMethod) {
        // A null method becomes a null value, which append skips, so no paramMethod is added.
        return append("paramMethod", searchMethod == null ? null : searchMethod.getName());
    }

    public SearchIntentUriBuilder refTag(final String refTag) {
        return append("paramRefTag", refTag);
    }

    public SearchIntentUriBuilder vsId(final String vsId) {
        return append("paramVsId", vsId);
    }

    public SearchIntentUriBuilder asins(final String asins) {
        return append("paramAsins", asins);
    }

    public Uri build() {
        return mBuilder.build();
    }

    private SearchIntentUriBuilder append(final String name, final String value) {
        // TextUtils.isEmpty is true for null and zero-length strings, so a value such as
        // query(null) adds nothing and still returns this for chaining.
        if (!TextUtils.isEmpty(value)) {
            // Uri.Builder appends rather than replaces, so refTag("a") then refTag("b") yields two
            // paramRefTag entries in that order.
            mBuilder.appendQueryParameter(name, value);
        }
        return this;
    }
}
