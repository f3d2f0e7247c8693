package com.amazon.mShop.search;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.search.resources.query.RetailSearchQuery;

/**
 * The address of the web search results page for a retail search query.
 */
public class WebSearchQuery {

    private final RetailSearchQuery mQuery;

    public WebSearchQuery(final RetailSearchQuery query) {
        mQuery = query;
    }

    /**
     * @return the query's own search address where it has one, else the search page with the
     *         query's ref marker, department alias and keywords; null without a query
     */
    public String getUrl() {
        if (mQuery == null) {
            return null;
        }
        if (!TextUtils.isEmpty(mQuery.getSearchUrl())) {
            return mQuery.getSearchUrl();
        }
        final Context context = AndroidPlatform.getInstance().getApplicationContext();
        final String refTag = mQuery.getRefTag() != null ? mQuery.getRefTag() : "";
        final Uri.Builder builder = Uri.parse(context.getString(R.string.search_web_page_url, refTag)).buildUpon();
        if (!TextUtils.isEmpty(mQuery.getAlias())) {
            builder.appendQueryParameter("i", mQuery.getAlias());
        }
        if (!TextUtils.isEmpty(mQuery.getKeywords())) {
            builder.appendQueryParameter("k", mQuery.getKeywords());
        }
        return builder.build().toString();
    }
}
