/*
 * Supplies the single action row (voice, scan, snap and flow buttons) for the search suggestion
 * list. fetchData decides from the ISSContext whether that row applies and hands the row, or null,
 * to the listener. setData stores a row as the component's only item. getCount, getItem and
 * getView all read that stored field, and getView builds the buttons through a new
 * ActionViewBuilder on each call. Clicks and queries are ignored.
 */
package com.amazon.mShop.iss.impl.display.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.mShop.iss.api.ISSContext;
import com.amazon.mShop.iss.api.display.ISSHandler;
import com.amazon.mShop.iss.impl.R;
import com.amazon.mShop.iss.impl.display.data.ISSViewType;
import com.amazon.mShop.iss.impl.display.data.SearchSuggestionRow;
import com.amazon.mShop.iss.impl.display.listeners.ISSDataSourceListener;
import com.amazon.mShop.iss.impl.display.ui.api.ISSComponent;
import com.amazon.search.resources.log.AppLog;
import com.amazon.search.resources.log.LogEventHandler;
import com.amazon.search.resources.log.MessageLogger;
import com.amazon.search.resources.query.RetailSearchQuery;

public class ActionsISSComponent implements ISSComponent<SearchSuggestionRow> {

    private static final MessageLogger log = AppLog.getLog(ActionsISSComponent.class);
    private final ISSHandler issHandler;
    private final ISSContext issContext;
    private SearchSuggestionRow data;
    private final LayoutInflater layoutInflater;

    public ActionsISSComponent(final Context context, final ISSContext issContext, final ISSHandler issHandler) {
        this.issContext = issContext;
        this.issHandler = issHandler;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void fetchData(final String prefix, final ISSDataSourceListener listener) {
        if (listener == null) {
            return;
        }

        SearchSuggestionRow suggestionRow = null;
        // The row is built only when action items exist, no department is selected, and either the
        // prefix is empty or this is the first entry; for example, prefix "sho" on a later entry
        // yields no row.
        if (issContext.hasActionItems() &&
                TextUtils.isEmpty(issContext.getCurrentDepartment()) &&
                (TextUtils.isEmpty(prefix) || issContext.isFirstTimeEnter())) {
            suggestionRow = new SearchSuggestionRow(issContext.isVoiceEnabled(), issContext.isSnapItEnabled(),
                    issContext.isFlowEnabled(), issContext.showBarcodeIconForFlow(), issContext.isBarcodeEnabled());
        }

        // The listener is called on every path, receiving null when the conditions above fail, so
        // callers always get a completion.
        listener.fetchComplete(suggestionRow);
    }

    @Override
    public synchronized void setData(String prefix, SearchSuggestionRow data, LogEventHandler handler) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return getCount(data);
    }

    @Override
    public int getCount(SearchSuggestionRow data) {
        // Counts from the stored field rather than the argument: 0 with no row, otherwise 1.
        return this.data == null ? 0 : 1;
    }

    @Override
    public Object getItem(int position) {
        // Position is ignored because there is at most one item.
        return data;
    }

    @Override
    public int getItemViewType(int position) {
        // A single fixed view type lets the list recycle action rows only among themselves.
        return ISSViewType.ACTION_ROW.getValue();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        if (data == null) {
            log.error("getView called for empty data at position: " + position);
            // With no stored row, the given convertView is returned unchanged, which may be null.
            return convertView;
        }

        final View view;
        // A recycled view is reused only if it is a LinearLayout; otherwise a new row is inflated
        // without attaching it, leaving the list to add it to parent.
        if (convertView != null && LinearLayout.class.isAssignableFrom(convertView.getClass())) {
            view = (LinearLayout) convertView;
        } else {
            view = (LinearLayout) layoutInflater.inflate(R.layout.iss_row_suggestion, parent, false);
        }

        // The builder copies each visibility flag from the stored row, and build then applies them
        // to the layout.
        ActionViewBuilder builder = new ActionViewBuilder((LinearLayout) view, issHandler);
        builder.showVoice = data.voiceEnabled();
        builder.showScan = data.showBarcode();
        builder.showSnap = data.hasSnap();
        builder.showFlow = data.isFlowEnabled();
        builder.showBarcodeIconForFlow = data.showBarcodeIconForFlow();
        builder.build();
        return view;
    }

    @Override
    public void clickView(final int position) {
        //do nothing
    }

    @Override
    public String getId() {
        // The simple class name serves as a stable identifier for this component.
        return ActionsISSComponent.class.getSimpleName();
    }

    @Override
    public void processQuery(final RetailSearchQuery query) {
        //do nothing
    }
}
