/*
 * Implements the search suggestions service. The constructor fills the data client field through
 * the shared component. inflateSearchSuggestionsView logs a benchmark tap, then inflates the
 * suggestion list into a stub. getSearchSuggestionsListAdapter builds a fresh adapter from parts
 * the caller supplies. logISSEngagementData turns a query's engagement map into one submitted log
 * entry.
 */
package com.amazon.mShop.iss.impl;

import android.content.Context;
import android.view.ViewStub;

import androidx.annotation.Keep;

import com.amazon.mShop.iss.api.ISSBenchmarkLoggingService;
import com.amazon.mShop.iss.api.ISSContext;
import com.amazon.mShop.iss.api.SearchSuggestionsService;
import com.amazon.mShop.iss.api.display.ISSHandler;
import com.amazon.mShop.iss.api.display.ISSListView;
import com.amazon.mShop.iss.api.display.ISSListViewAdapter;
import com.amazon.mShop.iss.api.listeners.ISSFilterListener;
import com.amazon.mShop.iss.impl.dagger.SearchSuggestionsComponentProvider;
import com.amazon.mShop.iss.impl.data.api.SearchSuggestionsDataClient;
import com.amazon.mShop.iss.impl.display.ISSListViewAdapterImpl;
import com.amazon.mShop.iss.impl.log.old.ISSLogger;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.search.resources.query.RetailSearchQuery;

import java.util.Map;

import javax.inject.Inject;

@Keep
public class SearchSuggestionsServiceImpl implements SearchSuggestionsService {
    @Inject
    SearchSuggestionsDataClient mSearchSuggestionsDataClient;
    public SearchSuggestionsServiceImpl() {
        // Field injection happens here, so mSearchSuggestionsDataClient is set as soon as
        // construction ends; the component comes from SearchSuggestionsComponentProvider rather
        // than from the caller.
        SearchSuggestionsComponentProvider.get().getComponent().inject(this);
    }

    @Override
    public ISSListView inflateSearchSuggestionsView(final ViewStub iss_stub) {

        // The tap is logged before inflation, so it is recorded even if inflating the stub then
        // fails.
        ShopKitProvider.getService(ISSBenchmarkLoggingService.class).logSearchTapped();

        // The layout must be set before inflate; the cast assumes the layout's root view
        // implements ISSListView, otherwise a ClassCastException is thrown.
        iss_stub.setLayoutResource(R.layout.iss_search_suggestions);
        return (ISSListView) iss_stub.inflate();
    }

    @Override
    public ISSListViewAdapter getSearchSuggestionsListAdapter(final Context context, final ISSContext issContext,
                                          final ISSHandler searchSuggestionsViewHandler, final ISSFilterListener issFilterListener) {
        return new ISSListViewAdapterImpl(
            context,
            issContext,
            searchSuggestionsViewHandler,
            issFilterListener);
    }

    @Override
    public void logISSEngagementData(final RetailSearchQuery retailSearchQuery, final String stage) {
        Map<String, String> issEngagementData = retailSearchQuery.getIssEngagementData();
        // Queries without engagement data produce no log.
        if (issEngagementData == null) {
            return;
        }
        ISSLogger issLogger = new ISSLogger(issEngagementData);
        // The stage string is stored as the logger's request id.
        issLogger.setRequestId(stage);
        issLogger.submitLog();
    }

    @Override
    public void clearCachedSuggestions() {
        //DO NOTHING
    }
}
