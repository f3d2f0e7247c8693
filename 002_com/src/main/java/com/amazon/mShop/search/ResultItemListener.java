package com.amazon.mShop.search;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.amazon.mShop.util.LocaleUtils;
import com.amazon.mShop.web.MShopWebMigrationActivity;
import com.amazon.mobile.mash.constants.WebConstants;
import com.amazon.retailsearch.android.api.display.results.item.RetailSearchResultItem;

/**
 * Listener for handling when a user taps on a search result in the search results view: it opens
 * the result's detail page, with the image transition when the transition helper can run it, and
 * remembers the result so that a split view can show it again.
 */
public class ResultItemListener {
    private final SearchContext mSearchContext;
    private final SearchFragmentStackContext mFragmentStackContext;
    private final SearchTransitionHelper mSearchTransitionHelper;
    private RetailSearchResultItem mSplitviewResultItem;

    public ResultItemListener(final SearchContext searchContext, final SearchTransitionHelper searchTransitionHelper) {
        this(searchContext, null, searchTransitionHelper);
    }

    public ResultItemListener(final SearchContext searchContext, final SearchFragmentStackContext fragmentStackContext,
            final SearchTransitionHelper searchTransitionHelper) {
        mSearchContext = searchContext;
        mFragmentStackContext = fragmentStackContext;
        mSearchTransitionHelper = searchTransitionHelper;
    }

    protected SearchContext getSearchContext() {
        return mSearchContext;
    }

    /**
     * @return the result last selected, which a split view shows beside the results, or null
     */
    public RetailSearchResultItem getSplitviewResultItem() {
        return mSplitviewResultItem;
    }

    /**
     * Remembers the result and opens it.
     */
    public void onResultItemSelected(final RetailSearchResultItem item) {
        mSplitviewResultItem = item;
        if (mFragmentStackContext != null) {
            mFragmentStackContext.showFragmentStack();
        }
        openView(item);
    }

    /**
     * Opens the result's detail page in the web screen; a path is taken as one of the current
     * marketplace's site.
     *
     * @return whether a page was opened
     */
    protected boolean openView(final RetailSearchResultItem item) {
        final Activity activity = mSearchContext.getActivity();
        if (activity == null || item.getDetailPageUrlPath() == null) {
            return false;
        }
        final String fullUrl = toFullUrl(item.getDetailPageUrlPath());
        final Intent intent = new Intent(activity, MShopWebMigrationActivity.class);
        intent.putExtra(WebConstants.getWebViewUrlKey(), fullUrl);
        if (mSearchTransitionHelper != null) {
            mSearchTransitionHelper.startTransition(item, intent, fullUrl, new SearchTransitionHelper.FallBackListener() {
                @Override
                public void onFallBack() {
                    activity.startActivity(intent);
                }
            });
        } else {
            activity.startActivity(intent);
        }
        return true;
    }

    private static String toFullUrl(final String urlPath) {
        if (Uri.parse(urlPath).getScheme() != null) {
            return urlPath;
        }
        String base = LocaleUtils.getCurrentMarketplaceUrl();
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + (urlPath.startsWith("/") ? urlPath : "/" + urlPath);
    }
}
