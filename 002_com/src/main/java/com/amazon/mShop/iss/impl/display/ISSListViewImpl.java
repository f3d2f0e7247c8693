/*
 * Shows the suggestion rows under the search box and reacts to taps on them. The constructor
 * injects the logger through the component. initialize then builds the adapter that holds the rows
 * and does the filtering, and the other methods hand their work to it. So initialize has to run
 * before any of them, or they meet a null adapter or context.
 */
package com.amazon.mShop.iss.impl.display;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.amazon.mShop.iss.api.ISSContext;
import com.amazon.mShop.iss.api.display.ISSHandler;
import com.amazon.mShop.iss.api.display.ISSListView;
import com.amazon.mShop.iss.impl.dagger.SearchSuggestionsComponentProvider;
import com.amazon.mShop.iss.impl.log.old.api.Logger;
import com.amazon.search.resources.query.RetailSearchQuery;

import javax.inject.Inject;

/**
 * The list of suggestions under the search box (layout iss_search_suggestions). A tap on a row
 * runs its search.
 */
public class ISSListViewImpl extends ListView implements ISSListView {
    @Inject
    Logger logger;

    private ISSListViewAdapterImpl adapter;
    private ISSContext issContext;

    public ISSListViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Injecting in the constructor sets the logger before initialize installs the listener
        // that uses it.
        SearchSuggestionsComponentProvider.get().getComponent().inject(this);
    }

    @Override
    public void initialize(Context context, ISSContext issContext, final ISSHandler handler) {
        this.issContext = issContext;
        adapter = new ISSListViewAdapterImpl(context, issContext, handler, null);
        setAdapter(adapter);
        // A tap first lets the adapter act on the row at that position, then records the
        // selection, then tells the handler. A null handler is skipped.
        setOnItemClickListener((parent, view, position, id) -> {
            adapter.clickView(position);
            logger.recordSuggestionSelected();
            if (handler != null) {
                handler.suggestionSelected();
            }
        });
    }

    @Override
    public void processQuery(RetailSearchQuery query) {
        adapter.processQuery(query);
    }

    @Override
    public void resetFilterState() {
        adapter.resetFilterState();
    }

    @Override
    public void filter(CharSequence text) {
        adapter.getFilter().filter(text);
    }

    /**
     * Starts timing the suggestions of the new text; the customer is past the first entry.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void notifySearchBoxChanged(CharSequence text) {
        adapter.setLogEventHandler(logger.keywordsChanged());
        issContext.setFirstTimeEnter(false);
    }
}
