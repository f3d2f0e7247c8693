/*
 * Joins the rows of two components, actions first and then general suggestions, into one list. The
 * count is the sum of their counts, and locate maps each list position to a component and an index
 * within it. ISSFilter fetches data for the search text off the main thread, then calls setData on
 * the main thread; setData updates each component that returned data, refreshes the list and
 * reports the new count. The components and the filter are fixed at construction; only the log
 * event handler can be replaced.
 */
package com.amazon.mShop.iss.impl.display;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;

import com.amazon.mShop.iss.api.ISSContext;
import com.amazon.mShop.iss.api.display.ISSHandler;
import com.amazon.mShop.iss.api.display.ISSListViewAdapter;
import com.amazon.mShop.iss.api.listeners.ISSFilterListener;
import com.amazon.mShop.iss.impl.dagger.SearchSuggestionsComponentProvider;
import com.amazon.mShop.iss.impl.display.data.ISSViewType;
import com.amazon.mShop.iss.impl.display.ui.ActionsISSComponent;
import com.amazon.mShop.iss.impl.display.ui.GeneralISSComponent;
import com.amazon.mShop.iss.impl.display.ui.api.ISSComponent;
import com.amazon.mShop.iss.impl.log.old.api.Logger;
import com.amazon.search.resources.log.LogEventHandler;
import com.amazon.search.resources.query.RetailSearchQuery;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * The rows of the suggestions list: the action row first, then the keyword suggestions. Each
 * component gives the rows of its part; a position is handed to the component it falls in.
 */
public class ISSListViewAdapterImpl extends BaseAdapter implements ISSListViewAdapter {
    @Inject
    Logger logger;

    private final List<ISSComponent> components;
    private final ISSFilter filter;
    private final ISSFilterListener issFilterListener;
    private LogEventHandler logEventHandler;

    public ISSListViewAdapterImpl(Context context, ISSContext issContext, ISSHandler issHandler,
                                  ISSFilterListener issFilterListener) {
        // Injects first; the component provider builds the Dagger graph on its first call.
        SearchSuggestionsComponentProvider.get().getComponent().inject(this);
        // This order is the row order: every position lookup counts the action rows before the
        // general ones.
        this.components = Arrays.asList(
                new ActionsISSComponent(context, issContext, issHandler),
                new GeneralISSComponent(context, issContext, issHandler));
        // The filter gets the same list, and it stores each component's fetched data under that
        // component's id.
        this.filter = new ISSFilter(this, components);
        this.issFilterListener = issFilterListener;
    }

    /**
     * The next rows shown time the latency of the text that changed now.
     */
    void setLogEventHandler(LogEventHandler logEventHandler) {
        this.logEventHandler = logEventHandler;
    }

    /**
     * Shows the data each component fetched for the text; a component missing from the map keeps
     * its rows.
     */
    @SuppressWarnings("unchecked")
    void setData(String prefix, Map<String, Object> data) {
        for (ISSComponent component : components) {
            // containsKey rather than a null check, so a component whose fetch stored a null value
            // is still given that null.
            if (data.containsKey(component.getId())) {
                component.setData(prefix, data.get(component.getId()), logEventHandler);
            }
        }
        // Refreshes the list before the listener is told, so the count it receives matches the
        // rows shown.
        notifyDataSetChanged();
        // The listener is optional; with null, only the list is refreshed.
        if (issFilterListener != null) {
            issFilterListener.onFilterComplete(getCount());
        }
    }

    void resetFilterState() {
        filter.reset();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public int getCount() {
        // Summed again on each call, so it follows the components' current data; with both empty,
        // the list has no rows.
        int count = 0;
        for (ISSComponent component : components) {
            count += component.getCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // A position past the last row gives null instead of an exception.
        final int[] place = locate(position);
        return place == null ? null : components.get(place[0]).getItem(place[1]);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an id names a different row after the data changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One view type for each ISSViewType constant, so each component's getItemViewType must
        // return a value from 0 up to this count minus one.
        return ISSViewType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        final int[] place = locate(position);
        // Past the last row, IGNORE_ITEM_VIEW_TYPE tells the list not to recycle a view for that
        // position.
        return place == null ? IGNORE_ITEM_VIEW_TYPE : components.get(place[0]).getItemViewType(place[1]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int[] place = locate(position);
        // The component builds the row or reuses convertView, using the index within its own rows.
        return components.get(place[0]).getView(place[1], convertView, parent);
    }

    @Override
    public void clickView(int position) {
        final int[] place = locate(position);
        // A click past the last row does nothing.
        if (place != null) {
            components.get(place[0]).clickView(place[1]);
        }
    }

    @Override
    public void processQuery(RetailSearchQuery query) {
        // Each component adds its part to the query, the action component first.
        for (ISSComponent component : components) {
            component.processQuery(query);
        }
    }

    /**
     * @return the index of the component the position falls in and the position within it, or
     *         null past the last row
     */
    private int[] locate(int position) {
        // Walks the components in order, keeping the first position of each. With 1 action row and
        // 5 general rows, position 3 misses the first (3 < 1 is false), so first becomes 1, and 3
        // < 6 gives {1, 2}. Position 6 matches neither and gives null. A component with no rows is
        // never chosen.
        int first = 0;
        for (int i = 0; i < components.size(); i++) {
            final int count = components.get(i).getCount();
            if (position < first + count) {
                return new int[] {i, position - first};
            }
            first += count;
        }
        return null;
    }
}
