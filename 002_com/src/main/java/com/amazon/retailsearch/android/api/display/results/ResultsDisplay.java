package com.amazon.retailsearch.android.api.display.results;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.amazon.retailsearch.android.api.display.externalwidgets.ExternalSearchWidget;
import com.amazon.retailsearch.android.api.display.externalwidgets.ExternalSearchWidgetSlot;
import com.amazon.retailsearch.android.api.display.results.listeners.SearchChangedListener;
import com.amazon.retailsearch.android.api.display.results.listeners.SearchPageLoadListener;
import com.amazon.retailsearch.android.ui.externalwidgets.ExternalWidgetState;
import com.amazon.retailsearch.android.ui.externalwidgets.SearchExternalWidgetController;
import com.amazon.retailsearch.android.ui.search.SearchResultView;
import com.amazon.search.resources.query.RetailSearchQuery;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shows the results of a search in a {@link SearchResultView}. It keeps the listeners that the
 * host registers (page load, keyword change, errors, scrolling and the like; each is told the
 * events of the kinds it implements) and the external widgets offered for each slot, which it shows
 * for the store that is searched.
 */
public class ResultsDisplay {
    private final SearchResultView searchResultView;
    private final List<Object> listeners = new CopyOnWriteArrayList<>();
    private final ExternalWidgetState widgetState = new ExternalWidgetState();
    private final Map<ExternalSearchWidgetSlot, SearchExternalWidgetController> widgetControllers =
            new EnumMap<>(ExternalSearchWidgetSlot.class);
    private boolean widgetListenersSet;
    private RetailSearchQuery searchQuery;

    public ResultsDisplay(SearchResultView searchResultView) {
        this.searchResultView = searchResultView;
    }

    /**
     * Registers a listener once; it is told the events of each listener kind it implements.
     */
    public void addListener(Object listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    private <T> List<T> listenersOf(Class<T> kind) {
        List<T> found = new ArrayList<>();
        for (Object listener : listeners) {
            if (kind.isInstance(listener)) {
                found.add(kind.cast(listener));
            }
        }
        return found;
    }

    /**
     * From now on each search shows or hides the external widgets for its store.
     */
    public void setWidgetListeners() {
        widgetListenersSet = true;
        updateWidgets();
    }

    /**
     * Offers a widget for the slot; the first widget offered for a slot that suits the search
     * shows there.
     */
    public void addCandidateWidget(ExternalSearchWidget widget, ExternalSearchWidgetSlot slot) {
        SearchExternalWidgetController controller = widgetControllers.get(slot);
        if (controller == null) {
            controller = new SearchExternalWidgetController(widgetState);
            controller.setWidgetContainer(searchResultView.getSlotContainer(slot));
            widgetControllers.put(slot, controller);
        }
        controller.addCandidateWidget(widget);
        updateWidgets();
    }

    private void updateWidgets() {
        if (!widgetListenersSet) {
            return;
        }
        for (SearchExternalWidgetController controller : widgetControllers.values()) {
            if (widgetState.isValid()) {
                controller.show();
            } else {
                controller.hide();
            }
        }
    }

    /**
     * Shows the search: the widgets for its store (its search alias), and tells the listeners
     * that a search started and what its keywords are.
     */
    public void search(RetailSearchQuery query) {
        searchQuery = query;
        widgetState.setStore(query.getAlias());
        updateWidgets();
        for (SearchPageLoadListener listener : listenersOf(SearchPageLoadListener.class)) {
            listener.onSearchStarted();
        }
        for (SearchChangedListener listener : listenersOf(SearchChangedListener.class)) {
            listener.onKeywordChanged(query.getKeywords());
        }
    }

    /**
     * @return whether the query shown differs from the given one in its keywords, alias, node or
     *         search URL
     */
    public boolean isSearchQueryChanged(RetailSearchQuery query) {
        if (searchQuery == query) {
            return false;
        }
        if (searchQuery == null || query == null) {
            return true;
        }
        return !TextUtils.equals(searchQuery.getKeywords(), query.getKeywords())
                || !TextUtils.equals(searchQuery.getAlias(), query.getAlias())
                || searchQuery.getNode() != query.getNode()
                || !TextUtils.equals(searchQuery.getSearchUrl(), query.getSearchUrl());
    }

    /**
     * Forgets the search and hides the widgets.
     */
    public void clear() {
        searchQuery = null;
        widgetState.setStore(null);
        for (SearchExternalWidgetController controller : widgetControllers.values()) {
            controller.hide();
        }
    }

    /**
     * Takes the results view out of the activity's layout.
     */
    public void removeResultsDisplay(Activity activity) {
        ViewParent parent = searchResultView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(searchResultView);
        }
    }
}
