/*
 * Hides which search-suggestion mechanism is active behind one object. A flag read once at
 * construction selects either the inflated ISSListView path or the ISSWebViewService path.
 * createWithISSContainers is the only way to build it, so the suggestions view is inflated before
 * any list-mode call.
 */
package com.amazon.mShop.searchentry.impl.display;

import android.content.Context;
import android.text.TextWatcher;
import android.view.ViewStub;

import com.amazon.mShop.iss.api.ISSContext;
import com.amazon.mShop.iss.api.SearchSuggestionsService;
import com.amazon.mShop.iss.api.display.ISSHandler;
import com.amazon.mShop.iss.api.display.ISSListView;
import com.amazon.mShop.iss.api.web.ISSWebViewService;
import com.amazon.mShop.searchentry.impl.display.ui.SearchBoxTextWatcher;
import com.amazon.mShop.searchentry.impl.display.ui.SearchEntryEditText;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.search.resources.query.RetailSearchQuery;

/**
 * This decouples assumption on the ISS integration.
 * {@link SearchEntryImpl} shouldn't be aware of the ISS integration being old-school or CXI based.
 * This decouples the set of APIs available to initialize ISS coming from {@link SearchEntryImpl}
 */
public class ISSAccessor {

    /**
     * Fixed for the accessor's lifetime; most methods branch on this copy instead of asking the
     * service again.
     */
    private final boolean isAutocompleteUXEnabled;
    private final Context context;
    private ISSListView searchSuggestionsView;
    private SearchBoxTextWatcher issTextWatcher;

    public static ISSAccessor createWithISSContainers(Context context, ViewStub issStub) {
        ISSAccessor accessor =  new ISSAccessor(context);

        // In autocomplete mode searchSuggestionsView stays null, and each method that uses it
        // checks the same flag first.
        if (!accessor.isAutocompleteUXEnabled) {
            accessor.searchSuggestionsView = ShopKitProvider
                    .getService(SearchSuggestionsService.class)
                    .inflateSearchSuggestionsView(issStub);
        }

        return accessor;
    }

    private ISSAccessor(final Context context) {
        this.context = context;
        this.isAutocompleteUXEnabled = ShopKitProvider
                .getService(ISSWebViewService.class)
                .isAutocompleteUXEnabled();
    }


    public void initializeISSViewWithSearchISSHandler(ISSContext issContext, ISSHandler handler) {
        if (!this.isAutocompleteUXEnabled) {
            searchSuggestionsView.initialize(this.context, issContext, handler);
        }
    }

    public void initializeISSTextWatcher(TextWatcher textWatcher, SearchEntryEditText searchBox) {
        if (!this.isAutocompleteUXEnabled) {
            issTextWatcher =
                    new SearchBoxTextWatcher(context, searchSuggestionsView, searchBox);
            // The box's current listener is detached before the ISS watcher is added, so the ISS
            // watcher replaces it instead of running alongside it.
            searchBox.removeTextChangedListener(searchBox.getTextChangedListener());
            searchBox.addTextChangedListener(issTextWatcher);
        }
    }

    public void setISSWatcherEnabled(boolean isEnabled) {
        // issTextWatcher is still null in autocomplete mode or before initializeISSTextWatcher has
        // run, and in that case this call does nothing.
        if (issTextWatcher != null) {
            if (isEnabled) {
                issTextWatcher.enableWatcher();
            } else {
                issTextWatcher.disableWatcher();
            }
        }
    }

    /**
     * This is the only method with work in both modes: in autocomplete mode the query goes to the
     * web view service.
     */
    public void processQuery(RetailSearchQuery query) {
        if (!this.isAutocompleteUXEnabled) {
            searchSuggestionsView.processQuery(query);
        } else {
            ShopKitProvider
                    .getService(ISSWebViewService.class)
                    .processQuery(query);
        }
    }

    public void filterSuggestions(final String queryString) {
        if (!this.isAutocompleteUXEnabled) {
            // Filter state is reset first, so the new query string is applied from a clean state
            // rather than on top of the previous filter.
            searchSuggestionsView.resetFilterState();
            searchSuggestionsView.filter(queryString);
        }
    }
}
