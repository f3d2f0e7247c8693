/*
 * Hosts the action bar search box. Once inflated, it swaps a placeholder stub for a search entry
 * from SearchEntryService, filters that entry's suggestions, and turns submitted queries into
 * search intents. It also subscribes to app-wide touch events from its context, so a touch outside
 * the focused box dismisses the keyboard. mSearchEntry is set in onFinishInflate and is read by
 * the touch handler, the query listener and getSearchEntry.
 */
package com.amazon.mshopsearch.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewStub;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.metrics.dcm.RefMarkerMetricsRecorder;
import com.amazon.mShop.searchentry.api.SearchEntryService;
import com.amazon.mShop.searchentry.api.actionBar.display.ActionBarSearchBoxInfo;
import com.amazon.mShop.searchentry.api.actionBar.display.ActionBarSearchEntry;
import com.amazon.mShop.searchentry.api.actionBar.listeners.ActionBarSearchEntryListener;
import com.amazon.mShop.ui.GlobalTouchEventPublisher;
import com.amazon.mShop.ui.GlobalTouchEventSubscriber;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.Util;
import com.amazon.mshopsearch.api.AbstractActionBarSearchEntryContainerMigration;
import com.amazon.mshopsearch.api.SearchIntentBuilder;
import com.amazon.mshopsearch.api.SearchService;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.retailsearch.android.api.display.input.listeners.ISSListener;
import com.amazon.retailsearch.android.ui.entry.RetailSearchSuggestionRow;
import com.amazon.retailsearch.android.ui.entry.SuggestionRowModifier;
import com.amazon.retailsearch.android.ui.iss.ActionBarSearchEntryView;
import com.amazon.search.resources.query.RetailSearchQuery;

import java.util.LinkedList;
import java.util.List;

public class ActionBarSearchEntryContainerMigration extends AbstractActionBarSearchEntryContainerMigration implements GlobalTouchEventSubscriber {

    /**
     * Stays null until onFinishInflate runs, which is why onGlobalTouched checks it before use.
     */
    ActionBarSearchEntry mSearchEntry;

    public ActionBarSearchEntryContainerMigration(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionBarSearchEntryContainerMigration(final Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        // Setup runs only after the children are inflated, because it looks up the placeholder
        // ViewStub among them.
        super.onFinishInflate();
        initSearchEntry();
    }

    private void initSearchEntry() {
        // Registration happens only when the context publishes global touches; with any other
        // context, nothing here drives onGlobalTouched.
        if (getContext() instanceof GlobalTouchEventPublisher) {
            ((GlobalTouchEventPublisher) getContext()).addTouchEventSubscriber(this);
        }
        final ViewStub vs = (ViewStub) this.findViewById(ShopKitProvider.getService(SearchService.class).getActionBarSearchViewPlaceholderMigrationId());
        final SearchEntryService searchEntryService = ShopKitProvider.getService(SearchEntryService.class);
        // The ViewStub found by the id that SearchService supplies is handed to
        // SearchEntryService, which returns the entry that takes its place.
        mSearchEntry = searchEntryService.inflateActionBarSearchEntry(vs);
        mSearchEntry.setListener(new SearchEntryListener());

        // The suggestion filter is installed only on the ActionBarSearchEntryView implementation;
        // other entry types keep their suggestions unfiltered.
        if (mSearchEntry instanceof ActionBarSearchEntryView) {
            ((ActionBarSearchEntryView) mSearchEntry).setListener(new ISSListener() {
                @Override
                public void preRenderSuggestions(final SuggestionRowModifier rows) {
                    if (rows == null || Util.isEmpty(rows.getList())) {
                        return;
                    }

                    // Matching rows are gathered first and removed in a second loop, so the list
                    // being walked is not changed mid-iteration. For three rows whose aliases are
                    // "aps", "amazonfresh" and "aps", only the middle row is dropped.
                    final List<RetailSearchSuggestionRow> toRemove = new LinkedList<>();
                    for (RetailSearchSuggestionRow row : rows.getList()) {
                        if ("amazonfresh".equals(row.getSearchAlias())) {
                            toRemove.add(row);
                        }
                    }

                    for (RetailSearchSuggestionRow row : toRemove) {
                        rows.remove(row);
                    }
                }
            });
        }
    }

    /**
     * Returns the searchEntry
     */
    @Override
    public ActionBarSearchEntry getSearchEntry() {
        return mSearchEntry;
    }

    private class SearchEntryListener implements ActionBarSearchEntryListener {
        @Override
        public void onQuerySubmit(final RetailSearchQuery query) {
            // The keyboard is closed on every submit, whichever branch then builds the intent.
            mSearchEntry.dismissKeyboard();
            Intent searchIntent;
            // SearchService decides from the keywords alone whether this is an ordinary search or
            // a URI to open. Only the ordinary case logs the "sr_txt" ref marker.
            if (ShopKitProvider.getService(SearchService.class).isPerformCommonSearch(query.getKeywords())) {
                RefMarkerMetricsRecorder.getInstance().logRefMarker("sr_txt");

                // The activity's own click stream origin wins, with ORIGIN_SEARCH as the fallback
                // when it has none. getContext() must be an AmazonActivity here and below, since
                // it is cast without a check.
                String clickStreamOrigin = ((AmazonActivity) getContext()).getClickStreamOrigin() != null ? ((AmazonActivity) getContext()).getClickStreamOrigin()
                        : ClickStreamTag.ORIGIN_SEARCH.getTag();
                SearchIntentBuilder searchIntentBuilder = new SearchIntentBuilder(getContext())
                        .retailSearchQuery(query)
                        .clickStreamOrigin(clickStreamOrigin)
                        .showSearchResultsAnimation(false);
                searchIntent = ShopKitProvider.getService(SearchService.class).buildSearchIntent(searchIntentBuilder);
            } else {
                searchIntent = ShopKitProvider.getService(SearchService.class).getSearchIntent(getContext());
                // In this branch the keywords themselves are parsed as a URI and sent as the data
                // of an ACTION_VIEW intent.
                final Uri searchUri = Uri.parse(query.getKeywords()).buildUpon().build();
                searchIntent.setData(searchUri);
                searchIntent.setAction(Intent.ACTION_VIEW);
            }
            ActivityUtils.startSearchActivity((AmazonActivity) getContext(),
                    searchIntent, new NavigationOrigin(getClass()));
        }

        @Override
        public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {
            // Back while the IME is up clears the entry's focus and consumes the key; every other
            // key is passed on.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                mSearchEntry.clearFocus();
                return true;
            }
            return false;
        }
    }

    /**
     * Returns true only after dismissing the keyboard, which needs a focused entry and a touch
     * outside the box bounds; otherwise it returns false.
     */
    @Override
    public boolean onGlobalTouched(final MotionEvent event) {
        // Special handling for focused action bar search box when touching
        // outside the search box.
        if ((mSearchEntry != null) && mSearchEntry.hasFocus()) {
            final ActionBarSearchBoxInfo searchBoxInfo = mSearchEntry.getSearchBoxInfo();

            if (!isEventInSearchBoxBounds(
                    this.getContext(), event, searchBoxInfo.getCoords(), searchBoxInfo.getWidth(), searchBoxInfo.getHeight())) {
                mSearchEntry.dismissKeyboard();
                return true;
            }
        }

        return false;
    }

    @SuppressWarnings("deprecation")
    private static boolean isEventInSearchBoxBounds(final Context context, final MotionEvent event, final int[] coords, final int width, final int height) {
        // Each bound is widened by the window touch slop. For example, coords (100,50), width 200,
        // height 40 and slop 10 give left 90, right 310, top 40 and bottom 100.
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final int leftBound = coords[0] - slop;
        final int rightBound = coords[0] + width + slop;
        final int topBound = coords[1] - slop;
        final int bottomBound = coords[1] + height + slop;

        // With those bounds, (150,70) counts as inside. (150,20) also counts, because while x is
        // left of the right bound only the bottom limit is checked. (400,20) counts because it is
        // above the top bound and right of the right bound. (400,70) and (50,70) fall outside.
        if ((event.getRawX() > leftBound) && (event.getRawY() < bottomBound)
                && ((event.getRawX() < rightBound) || (event.getRawY() < topBound && event.getRawX() > rightBound))) {
            return true;
        } else {
            return false;
        }
    }

}
