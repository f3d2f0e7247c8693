/*
 * Turns each edit of the search box into a suggestion update. onTextChanged tells the suggestions
 * view about the new text. It then either has the view process a query built from that text, or,
 * for blank text, clears the stored previous search term, and finally filters the view. An
 * optional second watcher receives onTextChanged afterwards. disableWatcher and enableWatcher gate
 * all of this through one flag, so text set while disabled does no suggestion work and reaches no
 * listener.
 */
package com.amazon.mShop.searchentry.impl.display.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.amazon.mShop.iss.api.display.ISSListView;
import com.amazon.mshopsearch.api.SearchService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.search.resources.query.RetailSearchQuery;

public class SearchBoxTextWatcher implements TextWatcher {

    protected final Context context;
    private final ISSListView searchSuggestionsView;
    private final SearchEntryEditText searchBox;
    private final TextWatcher editListener;
    /**
     * Starts false, so a new watcher is active until disableWatcher is called.
     */
    private boolean isWatcherDisabled;

    /**
     * @param context Activity context
     * @param searchSuggestionsView The Auto Suggestion view
     * @param searchBox The editText field for the search box
     */
    public SearchBoxTextWatcher(final Context context, final ISSListView searchSuggestionsView, final SearchEntryEditText searchBox) {
        this(context, searchSuggestionsView, searchBox, null);
    }

    /**
     * @param editListener also told of each edit while the watcher is enabled, or null
     */
    public SearchBoxTextWatcher(final Context context, final ISSListView searchSuggestionsView, final SearchEntryEditText searchBox,
            final TextWatcher editListener) {
        this.context = context;
        this.searchSuggestionsView = searchSuggestionsView;
        this.searchBox = searchBox;
        this.editListener = editListener;
    }

    @Override
    public void afterTextChanged(final Editable editable) {
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
        // While disabled, the forwarded listener is skipped as well, not only the suggestion work.
        if (isWatcherDisabled) return;

        searchSuggestionsView.notifySearchBoxChanged(charSequence);
        updateSuggestions(charSequence, false);
        if (editListener != null) {
            editListener.onTextChanged(charSequence, start, before, count);
        }
    }

    private void updateSuggestions(CharSequence text, boolean isVoice) {
        // Whitespace-only text such as "   " counts as empty. The previous term is reset,
        // processQuery is not called, and the view is filtered with "" rather than the spaces.
        if (text == null || TextUtils.isEmpty(text.toString().trim())) {
            ShopKitProvider.getService(SearchService.class).setPreviousSearchTerm("");
            text = "";
        } else {
            RetailSearchQuery rms = new RetailSearchQuery(text.toString());
            searchSuggestionsView.processQuery(rms);
        }

        // Runs on both branches, so the view is filtered after every enabled edit.
        searchSuggestionsView.filter(text);
    }

    public void disableWatcher() {
        this.isWatcherDisabled = true;
    }

    public void enableWatcher() {
        this.isWatcherDisabled = false;
    }
}
