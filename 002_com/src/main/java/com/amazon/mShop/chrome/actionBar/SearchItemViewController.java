/*
 * Drives the action bar search button. init runs the shared setup and hides the button on
 * activities that are already a SearchContext, and navigate opens search from any other screen.
 * The overridden hooks supply the view id, ref marker, item id and accessibility string resource.
 */
package com.amazon.mShop.chrome.actionbar;

import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.extensions.StandardChromeExtension;
import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.search.ScopedSearch;
import com.amazon.mShop.search.SearchContext;
import com.amazon.mShop.search.SearchIntentBuilder;
import com.amazon.mShop.skin.SkinConfig;
import com.amazon.mShop.util.ActivityUtils;

import java.lang.ref.WeakReference;

public class SearchItemViewController extends ConfigurableActionBarItemViewController {
    /**
     * Starts with a null referent, so get() returns null unless a ScopedSearch is held.
     */
    private WeakReference<ScopedSearch> mScopedSearch = new WeakReference<>(null);

    public void init(ViewGroup actionBar, AmazonActivity amazonActivity, SkinConfig skinConfig) {
        super.init(actionBar, amazonActivity, skinConfig);
        if (amazonActivity instanceof SearchContext) {
            setVisible(false);
        }
    }

    protected View findView(ViewGroup actionBar) {
        return actionBar.findViewById(R.id.chrome_action_bar_search);
    }

    protected String getRefMarker() {
        return "nav_c_sb";
    }

    protected String getNexusItemId() {
        return "search_button";
    }

    protected String getContentDescriptorResourceId() {
        return "com.amazon.mShop.android.lib:string/search_action_bar_accessibility";
    }

    protected void navigate(AmazonActivity amazonActivity) {
        // The intent asks search to show the entry view with the initial query selected, and tags
        // the click stream origin as ORIGIN_SEARCH.
        ActivityUtils.startScopedSearch(this.mScopedSearch.get(), amazonActivity, new SearchIntentBuilder(amazonActivity).showSearchEntryView(true).selectInitialQuery(true).clickStreamOrigin(ClickStreamTag.ORIGIN_SEARCH.getTag()).build());
    }

    @Override
    public String toString() {
        return StandardChromeExtension.SEARCH_BUTTON.toString();
    }
}
