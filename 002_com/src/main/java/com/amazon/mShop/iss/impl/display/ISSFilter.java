package com.amazon.mShop.iss.impl.display;

import android.widget.Filter;

import com.amazon.mShop.iss.impl.dagger.SearchSuggestionsComponentProvider;
import com.amazon.mShop.iss.impl.display.ui.api.ISSComponent;
import com.amazon.mShop.iss.impl.log.old.api.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Fetches, off the main thread, each component's data for the text of the search box, and hands
 * it to the adapter on the main thread. A text that was just filtered is not fetched again until
 * the state is reset.
 */
public class ISSFilter extends Filter {
    @Inject
    Logger logger;

    private final ISSListViewAdapterImpl adapter;
    private final List<ISSComponent> components;
    private String lastPrefix;

    public ISSFilter(ISSListViewAdapterImpl adapter, List<ISSComponent> components) {
        this.adapter = adapter;
        this.components = components;
        SearchSuggestionsComponentProvider.get().getComponent().inject(this);
    }

    /**
     * Forgets the last text, so that the next filtering fetches again.
     */
    public synchronized void reset() {
        lastPrefix = null;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        final String prefix = constraint == null ? "" : constraint.toString();
        final FilterResults results = new FilterResults();
        synchronized (this) {
            if (prefix.equals(lastPrefix)) {
                return results;
            }
            lastPrefix = prefix;
        }
        final Map<String, Object> data = new HashMap<>();
        for (final ISSComponent component : components) {
            try {
                component.fetchData(prefix, fetched -> data.put(component.getId(), fetched));
            } catch (Exception e) {
                logger.error("fetching suggestions failed in " + component.getId(), e);
            }
        }
        results.values = data;
        results.count = data.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // An unchanged text leaves the rows shown as they are.
        if (results.values != null) {
            adapter.setData(constraint == null ? "" : constraint.toString(), (Map<String, Object>) results.values);
        }
    }
}
