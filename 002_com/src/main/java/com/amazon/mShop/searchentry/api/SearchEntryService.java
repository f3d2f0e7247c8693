package com.amazon.mShop.searchentry.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewStub;

import com.amazon.mShop.searchentry.api.actionBar.display.ActionBarSearchEntry;
import com.amazon.mShop.searchentry.api.display.SearchBarStyleProperties;
import com.amazon.mShop.searchentry.api.display.SearchEntry;

/** Service interface for querying and inflating the shared search entry. */
public interface SearchEntryService {
    /**
     * Inflate a new instance of a shared search entry.
     *
     * @param context Specific context to be provided to the search entry.
     * @return A newly inflated instance of the search entry.
     */
    SearchEntry inflateSearchEntry(Context context);

    /**
     * Inflate a new instance of a shared search entry for the action bar.
     *
     * @param viewStub View stub to be used for inflation.
     * @return A newly inflated instance of the search entry.
     */
    ActionBarSearchEntry inflateActionBarSearchEntry(ViewStub viewStub);

    /**
     * Accesses the default search entry text and icon properties.
     *
     * @return Default search entry style properties object.
     */
    SearchBarStyleProperties getDefaultSearchBarStyleProperties();

    /**
     * Allows setting the search box query on WebView Search Entry.
     * @param activity An active activity.
     */
    void setSearchBoxQuery(Activity activity, String Query);
}
