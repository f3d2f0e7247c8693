/*
 * Chooses which search entry layout to inflate. The ISS web view autocomplete flag is checked
 * first and wins. Otherwise the standard entry uses a store-modes layout or the default one,
 * depending on the context, and the action bar uses its default layout. Style defaults come from a
 * fresh DefaultSearchBarStyleProperties on each call. setSearchBoxQuery writes text only when the
 * web view entry is already in the activity.
 */
package com.amazon.mShop.searchentry.impl;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.Keep;

import com.amazon.mShop.iss.api.web.ISSWebViewService;
import com.amazon.mShop.searchentry.api.SearchEntryService;
import com.amazon.mShop.searchentry.api.actionBar.display.ActionBarSearchEntry;
import com.amazon.mShop.searchentry.api.display.SearchBarStyleProperties;
import com.amazon.mShop.searchentry.api.display.SearchEntry;
import com.amazon.mShop.searchentry.impl.display.DefaultSearchBarStyleProperties;
import com.amazon.mShop.searchentry.impl.display.SearchEntryISSWebView;
import com.amazon.mShop.storemodes.service.StoreModesService;
import com.amazon.platform.service.ShopKitProvider;

/** Implementation of the SearchEntryService. */
@Keep
public class SearchEntryServiceImpl implements SearchEntryService {

    @Override
    public SearchEntry inflateSearchEntry(Context context) {
        // Checked before store modes, so a store-modes context still gets the web view entry while
        // autocomplete is enabled.
        if (ShopKitProvider.getService(ISSWebViewService.class).isAutocompleteUXEnabled()) {
            return inflateSearchEntryWebview(context);
        }
        if (ShopKitProvider.getService(StoreModesService.class).isStoreModesContext(context)) {
            // Inflated with a null parent, so the caller must attach the view. The cast relies on
            // the layout's root implementing SearchEntry.
            return (SearchEntry) View.inflate(context, R.layout.store_modes_search_entry, null);
        }
        return (SearchEntry) View.inflate(context, R.layout.cxi_search_entry, null);
    }

    @Override
    public ActionBarSearchEntry inflateActionBarSearchEntry(ViewStub viewStub) {
        if (ShopKitProvider.getService(ISSWebViewService.class).isAutocompleteUXEnabled()) {
            return inflateActionBarSearchEntryWebview(viewStub);
        }
        // The layout has to be set before inflate. A ViewStub inflates only once, because it
        // replaces itself in its parent.
        viewStub.setLayoutResource(R.layout.search_entry_action_bar);
        return (ActionBarSearchEntry) viewStub.inflate();
    }

    @Override
    public SearchBarStyleProperties getDefaultSearchBarStyleProperties() {
        return new DefaultSearchBarStyleProperties();
    }

    @Override
    public void setSearchBoxQuery(Activity activity, String Query) {

        // A null lookup result casts without error, and the text is set only after the existence
        // check finds the view.
        SearchEntryISSWebView iss_webview =
                (SearchEntryISSWebView) activity.findViewById(R.id.webview_search_entry);
        if (doesISSWebViewExist(activity)) {
            iss_webview.setSearchBoxText(Query);
        }

    }

    /**
     * Helper function to check if the search bar has already been inflated or not.
     * Currently used in setSearchBoxQuery.
     * @return true if the web view search entry is present in the activity
     */
    public boolean doesISSWebViewExist(Activity activity) {
        return activity.findViewById(R.id.webview_search_entry) != null;
    }

    private ActionBarSearchEntry inflateActionBarSearchEntryWebview(ViewStub viewStub) {
        // Same single-use ViewStub rule as the default action bar, but with the web view layout.
        viewStub.setLayoutResource(R.layout.search_entry_action_bar_iss_webview);
        return (ActionBarSearchEntry) viewStub.inflate();
    }

    private SearchEntry inflateSearchEntryWebview(Context context) {
        return (SearchEntry) View.inflate(context, R.layout.webview_search_entry, null);
    }

    public boolean isEnabled(Context context) {
        // Returns true for every context, whatever the context's state.
        return true;
    }

}
