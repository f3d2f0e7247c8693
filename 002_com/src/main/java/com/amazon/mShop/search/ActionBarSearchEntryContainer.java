/*
 * Hosts the action bar search box. After inflation it replaces a placeholder stub with the search
 * entry that the search entry service inflates. It then attaches a listener for query submits and
 * the back key and, when the entry is the suggestion view, a filter that drops "amazonfresh" rows.
 * As a global touch subscriber it dismisses the keyboard when a touch lands outside the focused
 * box. A submitted query becomes either a common search intent or a view intent carrying the
 * keywords, and starts the search activity. The phone lib migration flag of the search service is
 * read anew at each choice.
 */
package com.amazon.mShop.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewStub;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;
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

public class ActionBarSearchEntryContainer extends AbstractActionBarSearchEntryContainerMigration implements GlobalTouchEventSubscriber {
    /**
     * Set once in initSearchEntry; it stays null until onFinishInflate has run, which is why
     * onGlobalTouched checks it for null.
     */
    ActionBarSearchEntry mSearchEntry;

    public ActionBarSearchEntryContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionBarSearchEntryContainer(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The stub is a child from the inflated layout, so findViewById can only find it once
        // inflation has finished; doing this in a constructor would get a null stub.
        initSearchEntry();
    }

    private void initSearchEntry() {
        // Touch events only reach this container when the hosting context publishes them; with any
        // other context the keyboard is never dismissed by outside touches.
        if (getContext() instanceof GlobalTouchEventPublisher) {
            ((GlobalTouchEventPublisher)getContext()).addTouchEventSubscriber(this);
        }
        ViewStub stub;
        // The migration flag picks which placeholder id to look up; the inflated layout must
        // contain a ViewStub with that id.
        if (ShopKitProvider.getService(SearchService.class).isPhoneLibMigrationEnabled()) {
            stub = (ViewStub) findViewById(ShopKitProvider.getService(SearchService.class).getActionBarSearchViewPlaceholderMigrationId());
        } else {
            stub = (ViewStub) findViewById(R.id.action_bar_search_view_placeholder);
        }
        // The service inflates the entry into the stub, so the stub is used up here and
        // initSearchEntry must run only once per inflation.
        mSearchEntry = ShopKitProvider.getService(SearchEntryService.class).inflateActionBarSearchEntry(stub);
        // Handles submits and the back key for any entry type, while the suggestion filter below
        // is only added for the suggestion view.
        mSearchEntry.setListener(new SearchEntryListener());
        if (mSearchEntry instanceof ActionBarSearchEntryView) {
            ActionBarSearchEntryView iss = (ActionBarSearchEntryView) mSearchEntry;
            iss.setListener(new ISSListener() {
                @Override
                public void preRenderSuggestions(SuggestionRowModifier modifier) {
                    // Drop suggestions scoped to the "amazonfresh" search alias
                    if (modifier != null && !Util.isEmpty(modifier.getList())) {
                        // Matching rows are collected first and removed after the loop, so the
                        // modifier's list is not changed while it is being iterated.
                        List<RetailSearchSuggestionRow> toRemove = new LinkedList<RetailSearchSuggestionRow>();
                        for (RetailSearchSuggestionRow row : modifier.getList()) {
                            if ("amazonfresh".equals(row.getSearchAlias())) {
                                toRemove.add(row);
                            }
                        }
                        for (RetailSearchSuggestionRow row : toRemove) {
                            modifier.remove(row);
                        }
                    }
                }
            });
        }
    }

    public ActionBarSearchEntry getSearchEntry() {
        return mSearchEntry;
    }

    @Override
    public boolean onGlobalTouched(MotionEvent event) {
        // Only a focused entry reacts: with no focus, every touch is left alone and false is
        // returned.
        if (mSearchEntry != null && mSearchEntry.hasFocus()) {
            ActionBarSearchBoxInfo boxInfo = mSearchEntry.getSearchBoxInfo();
            // For example, with the box at (100, 50), 200 wide and 40 high, and a slop of 16, a
            // touch at (400, 200) fails the bounds test and hides the keyboard, while one at (150,
            // 70) passes and leaves it up.
            if (!isEventInSearchBoxBounds(getContext(), event, boxInfo.getCoords(), boxInfo.getWidth(), boxInfo.getHeight())) {
                mSearchEntry.dismissKeyboard();
                // True is returned only when the keyboard was dismissed.
                return true;
            }
        }
        return false;
    }

    /**
     * Takes screen coordinates, since it compares the box position against the event's raw
     * (screen) x and y.
     */
    private static boolean isEventInSearchBoxBounds(Context context, MotionEvent event, int[] searchBoxCoordinates,
                                                          int searchBoxWidth,
                                                          int searchBoxHeight) {
        // The box is widened by the window touch slop on every side, so touches just past its edge
        // count as inside it.
        int windowTouchSlop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        int searchBoxBoundX = searchBoxCoordinates[0] - windowTouchSlop;
        int searchBoxBoundExtendedX = searchBoxCoordinates[0] + searchBoxWidth + windowTouchSlop;
        int searchBoxBoundY = searchBoxCoordinates[1] - windowTouchSlop;
        int searchBoxBoundExtendedY = searchBoxCoordinates[1] + searchBoxHeight + windowTouchSlop;
        // With the example box, the bounds are x 84..316 and y 34..106, and a touch passes when
        // raw x is above 84, raw y is below 106, and raw x is below 316 (or raw y is below 34 and
        // raw x is above 316).
        return event.getRawX() > searchBoxBoundX && event.getRawY() < searchBoxBoundExtendedY
                && (event.getRawX() < searchBoxBoundExtendedX || (event.getRawY() < searchBoxBoundY
                && event.getRawX() > searchBoxBoundExtendedX));
    }

    private class SearchEntryListener implements ActionBarSearchEntryListener {

        @Override
        public void onQuerySubmit(RetailSearchQuery query) {
            // The keyboard is hidden before any navigation, whichever intent is built below.
            mSearchEntry.dismissKeyboard();
            Intent intent;
            boolean isPerformCommonSearch = false;
            if (ShopKitProvider.getService(SearchService.class).isPhoneLibMigrationEnabled()) {
                isPerformCommonSearch = ShopKitProvider.getService(SearchService.class).isPerformCommonSearch(query.getKeywords());
            } else {
                isPerformCommonSearch = RetailSearchEntryViewListener.isPerformCommonSearch(query.getKeywords());
            }
            if (isPerformCommonSearch) {
                // The "sr_txt" ref marker is logged only for common searches, not for keywords
                // sent as a view intent.
                RefMarkerMetricsRecorder.getInstance().logRefMarker("sr_txt");
                String clickStreamOrigin;
                // The context must be an AmazonActivity here and at the start call below; with
                // another context the casts throw. The activity's own click stream origin wins,
                // and the search origin is the fallback.
                if (((AmazonActivity)getContext()).getClickStreamOrigin() != null) {
                    clickStreamOrigin = ((AmazonActivity)getContext()).getClickStreamOrigin();
                } else {
                    clickStreamOrigin = ClickStreamTag.ORIGIN_SEARCH.getTag();
                }
                if (ShopKitProvider.getService(SearchService.class).isPhoneLibMigrationEnabled()) {
                    com.amazon.mshopsearch.api.SearchIntentBuilder builderMigration = new com.amazon.mshopsearch.api.SearchIntentBuilder(
                            getContext())
                            .retailSearchQuery(query)
                            .clickStreamOrigin(clickStreamOrigin)
                            .showSearchResultsAnimation(false);
                    intent = ShopKitProvider.getService(SearchService.class).buildSearchIntent(builderMigration);
                } else {
                    intent = new com.amazon.mShop.search.SearchIntentBuilder(
                            getContext())
                            .retailSearchQuery(query)
                            .clickStreamOrigin(clickStreamOrigin)
                            .showSearchResultsAnimation(false).build();
                }
            } else {
                // Keywords that are not a common search are treated as an address: they are parsed
                // as a URI and sent as the data of a view intent to the search screen.
                intent = ShopKitProvider.getService(SearchService.class).getSearchIntent(getContext());
                intent.setData(Uri.parse(query.getKeywords()).buildUpon().build());
                intent.setAction(Intent.ACTION_VIEW);
            }
            ActivityUtils.startSearchActivity((AmazonActivity) getContext(), intent, new NavigationOrigin(getClass()));
        }

        @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent event) {
            // Back clears focus and consumes the event, so the first back press leaves the search
            // box instead of the screen; any other key returns false and passes on.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                mSearchEntry.clearFocus();
                return true;
            }
            return false;
        }
    }
}
