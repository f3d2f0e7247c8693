/*
 * Drives ResultsDisplay around a real SearchResultView. A candidate widget that shows for only one
 * store is put in the nav-bar slot, and two searches in different stores make the slot show the
 * widget and then clear it. A search-changed listener records each search's keywords, and removing
 * the display detaches the view from its parent. isSearchQueryChanged is checked against the last
 * query searched.
 */
package com.amazon.retailsearch.android.api.display.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.retailsearch.android.api.display.externalwidgets.ExternalSearchWidget;
import com.amazon.retailsearch.android.api.display.externalwidgets.ExternalSearchWidgetName;
import com.amazon.retailsearch.android.api.display.externalwidgets.ExternalSearchWidgetSlot;
import com.amazon.retailsearch.android.api.display.externalwidgets.ExternalSearchWidgetStateAccessor;
import com.amazon.retailsearch.android.api.display.results.listeners.SearchChangedListener;
import com.amazon.retailsearch.android.ui.search.SearchResultView;
import com.amazon.search.resources.query.RetailSearchQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResultsDisplayTest {

    /** A widget that shows only for the store it is made for, like the pantry bar. */
    private static ExternalSearchWidget storeWidget(final String store, final View view) {
        // shouldDisplay compares the store without regard to case. The store comes from the
        // searched query, so "pantry" matches the first search below and "aps" does not.
        return new ExternalSearchWidget() {
            @Override public View getView() { return view; }
            @Override public boolean shouldDisplay(ExternalSearchWidgetStateAccessor state) {
                return store.equalsIgnoreCase(state.getStore());
            }
            @Override public void onAddedToSlot() { }
            @Override public void onRemovedFromSlot() { }
            // The widget name is the same whatever store is passed in.
            @Override public ExternalSearchWidgetName getWidgetName() { return ExternalSearchWidgetName.PANTRY_NAV_BAR; }
        };
    }

    @Test
    public void searchShowsTheStoresWidgetAndTellsTheKeywords() {
        SearchResultView resultView = new SearchResultView(RuntimeEnvironment.getApplication());
        // The result view is given a parent so that removeResultsDisplay has something to detach
        // it from.
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(resultView);
        ResultsDisplay display = new ResultsDisplay(resultView);
        final List<String> keywords = new ArrayList<>();
        // The cast selects the SearchChangedListener overload; keywords::add receives each
        // search's keywords.
        display.addListener((SearchChangedListener) keywords::add);
        display.setWidgetListeners();
        View pantryBar = new TextView(RuntimeEnvironment.getApplication());
        display.addCandidateWidget(storeWidget("pantry", pantryBar), ExternalSearchWidgetSlot.NAV_BAR_ABOVE_RIB);
        // The same slot container is checked after both searches.
        ViewGroup slot = resultView.getSlotContainer(ExternalSearchWidgetSlot.NAV_BAR_ABOVE_RIB);

        RetailSearchQuery pantryQuery = new RetailSearchQuery("pantry", "rice");
        display.search(pantryQuery);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertEquals(pantryBar, slot.getChildAt(0));
        // A new query object with the same store and keywords counts as unchanged; one built from
        // the keywords alone counts as changed.
        assertFalse(display.isSearchQueryChanged(new RetailSearchQuery("pantry", "rice")));
        assertTrue(display.isSearchQueryChanged(new RetailSearchQuery("rice")));

        display.search(new RetailSearchQuery("aps", "tea"));
        // When the store no longer matches, the widget is taken out and the slot hidden: GONE with
        // no children.
        assertEquals(View.GONE, slot.getVisibility());
        assertEquals(0, slot.getChildCount());
        // One keyword entry per search, in search order.
        assertEquals(List.of("rice", "tea"), keywords);

        // Removing with a null argument still leaves the result view without a parent.
        display.removeResultsDisplay(null);
        assertEquals(null, resultView.getParent());
    }
}
