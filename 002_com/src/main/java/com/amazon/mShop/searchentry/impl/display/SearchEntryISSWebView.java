package com.amazon.mShop.searchentry.impl.display;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.amazon.mShop.chrome.bottomSearchBar.BottomSearchBarService;
import com.amazon.mShop.iss.api.listeners.ISSWebViewEventListener;
import com.amazon.mShop.iss.api.web.ISSWebViewFragment;
import com.amazon.mShop.iss.api.web.ISSWebViewService;
import com.amazon.mShop.searchentry.impl.R;
import com.amazon.mShop.storemodes.service.StoreModesService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.search.resources.query.RetailSearchQuery;

public class SearchEntryISSWebView extends SearchEntryImpl implements ISSWebViewEventListener {

    private ISSWebViewFragment mISSWebViewFragment;

    /**
     * @param context The Context the view is running in, through which it can access the current
     *                theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public SearchEntryISSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Inflates the bar stub before the parent's onFinishInflate runs, so the bar layout
        // already exists when the parent handles inflation.
        selectSearchBar();

        // In store modes the ISS camera ingress stub is removed so that all subsequent calls
        // ignore it.
        final ViewStub issStub = (ViewStub) findViewById(R.id.iss_camera_ingresses);
        if (ShopKitProvider.getService(StoreModesService.class).isStoreModesContext(getContext())) {
            ((ViewGroup) issStub.getParent()).removeView(issStub);
        }

        // Must run before autocompleteUXInit, which relies on searchBox from SearchEntryImpl.
        super.onFinishInflate();
        autocompleteUXInit();
    }

    protected void doCustomSearch(final String searchString) {
        Uri uri = Uri.parse(searchString);

        // Empty input does nothing: no submit, the keyboard stays open, and past searches are not
        // flagged.
        if ((uri != null) && !TextUtils.isEmpty(uri.toString())) {
            RetailSearchQuery query = RetailSearchQuery.fromUrl(searchString);

            // Keywords come from the "k" parameter, for example "/s?k=shoes" gives "shoes". If the
            // parameter is absent this is null, and null is passed to setKeyword. Android's
            // getQueryParameter throws for opaque URIs such as "mailto:x".
            String keywords = getKeywordsFromUri(uri);
            query.setKeyword(keywords);
            listener.onQuerySubmit(query);
            dismissKeyboard();

            // Only set after a query has actually been submitted.
            issContext.setForceUpdatePastSearches(true);
        }
    }

    public void setSearchBoxText(final String newText) {
        // Skipping identical text avoids firing the text watchers, and with them onNewQueryText,
        // for no change. A null newText throws here.
        if (!newText.equals(searchBox.getText().toString())) {
            searchBox.setText(newText);
            // Puts the cursor at the end. For "shoes" the selection is 5.
            searchBox.setSelection(newText.length());
        }
    }

    /**
     * Autocomplete UX initialization.
     */
    private void autocompleteUXInit() {
        mISSWebViewFragment = ShopKitProvider.getService(ISSWebViewService.class).inflateAutocompleteUXFragment(
                getContext(),
                (ViewStub) findViewById(R.id.search_suggestions_stub),
                this);
        autocompleteUXInitTextWatcher();
    }

    /**
     * TextWatcher for Autocomplete UX.
     */
    private void autocompleteUXInitTextWatcher() {
        searchBox.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A null CharSequence is treated as an empty query.
                String queryText = s == null ? "" : s.toString();
                // start+count is the cursor position after the edit. Typing one character at index
                // 3 gives 3+1 = 4.
                mISSWebViewFragment.onNewQueryText(queryText, start+count);
            }

            public void afterTextChanged(android.text.Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        });
    }

    /**
     * Inflate the appropriate search bar layout given the current state of the store - whether we are
     * in store modes or not.
     */
    private void selectSearchBar() {
        ViewStub ss;
        // The bottom bar is used only outside store modes. Store modes always inflates
        // search_bar_stub with the store modes layout.
        if (ShopKitProvider.getService(BottomSearchBarService.class).isBottomSearchBarEnabled()
                && !ShopKitProvider.getService(StoreModesService.class).isStoreModesContext(getContext())) {
            ss = (ViewStub) findViewById(R.id.bottom_search_bar_stub);
        } else {
            ss = (ViewStub) findViewById(R.id.search_bar_stub);
        }

        if (ShopKitProvider.getService(StoreModesService.class).isStoreModesContext(getContext())) {
            ss.setLayoutResource(R.layout.store_modes_search_entry_bar);
        } else {
            ss.setLayoutResource(R.layout.cxi_search_entry_bar);
        }

        ss.inflate();
    }

    private String getKeywordsFromUri(final Uri uri) {
        return uri.getQueryParameter("k");
    }

    /**
     * Query submits from the web view are not handled here.
     */
    @Override
    public boolean onWebViewQuerySubmit(String queryUrl) {
        // Always returns false, and queryUrl is not used.
        return false;
    }
}
