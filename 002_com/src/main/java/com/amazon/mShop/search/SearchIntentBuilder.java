package com.amazon.mShop.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amazon.search.resources.query.RetailSearchQuery;

/**
 * Builds the intent that opens the search screen: with results for a query, or with the search
 * entry when no query is given.
 */
public class SearchIntentBuilder {
    private final Context mContext;
    private String mQuery;
    private String mDataUrl;
    private RetailSearchQuery mRsQuery;
    private String mClickStreamOrigin;
    private boolean mShowSearchEntryView;
    private boolean mSelectInitialQuery;
    private boolean mShowSearchResultsAsRootView;
    private boolean mShowSearchResultsAnimation = true;

    public SearchIntentBuilder(final Context context) {
        mContext = context;
    }

    public SearchIntentBuilder query(final String query) {
        mQuery = query;
        return this;
    }

    /** A search page to open instead of a text search. */
    public SearchIntentBuilder dataUrl(final String dataUrl) {
        mDataUrl = dataUrl;
        return this;
    }

    public SearchIntentBuilder retailSearchQuery(final RetailSearchQuery rsQuery) {
        mRsQuery = rsQuery;
        return this;
    }

    public SearchIntentBuilder clickStreamOrigin(final String clickStreamOrigin) {
        mClickStreamOrigin = clickStreamOrigin;
        return this;
    }

    public SearchIntentBuilder showSearchEntryView(final boolean showSearchEntryView) {
        mShowSearchEntryView = showSearchEntryView;
        return this;
    }

    public SearchIntentBuilder selectInitialQuery(final boolean selectInitialQuery) {
        mSelectInitialQuery = selectInitialQuery;
        return this;
    }

    public SearchIntentBuilder showSearchResultsAsRootView(final boolean showSearchResultsAsRootView) {
        mShowSearchResultsAsRootView = showSearchResultsAsRootView;
        return this;
    }

    public SearchIntentBuilder showSearchResultsAnimation(final boolean showSearchResultsAnimation) {
        mShowSearchResultsAnimation = showSearchResultsAnimation;
        return this;
    }

    /**
     * @return an intent of the search screen; its data carries the query text (paramQueryText)
     *         and the search page (paramDataUrl), its extras the query, the click stream origin
     *         and how to show the results. With neither a query text, a search page nor a query,
     *         it shows the search entry.
     */
    public Intent build() {
        final String queryText = mQuery != null ? mQuery : (mRsQuery != null ? mRsQuery.getKeywords() : null);
        final Intent intent = new Intent(mContext, SearchSsnapActivity.class);
        intent.putExtra("selectInitialQuery", mSelectInitialQuery);
        intent.putExtra("SHOW_SEARCH_ENTRY_VIEW", mShowSearchEntryView || (queryText == null && mDataUrl == null && mRsQuery == null));
        intent.putExtra("SHOW_SEARCH_RESULTS_AS_ROOT_VIEW", mShowSearchResultsAsRootView);
        intent.putExtra("paramShowSearchResultsAnimation", mShowSearchResultsAnimation);
        if (mClickStreamOrigin != null) {
            intent.putExtra("clickStreamOrigin", mClickStreamOrigin);
        }
        if (queryText != null || mDataUrl != null) {
            final Uri.Builder data = new Uri.Builder();
            if (queryText != null) {
                data.appendQueryParameter("paramQueryText", queryText);
            }
            if (mDataUrl != null) {
                data.appendQueryParameter("paramDataUrl", mDataUrl);
            }
            intent.setData(data.build());
        }
        intent.putExtra(RetailSearchQuery.INTENT_EXTRA_KEY, mRsQuery);
        return intent;
    }
}
