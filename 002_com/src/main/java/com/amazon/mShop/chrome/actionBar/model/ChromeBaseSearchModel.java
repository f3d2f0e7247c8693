/*
 * Search bar widget model whose click opens the search entry view with the initial query selected.
 * Before it logs the click, it routes the intent through the most recently supplied scoped search,
 * if that object is still alive.
 */
package com.amazon.mShop.chrome.actionbar.model;

import android.content.Intent;
import android.view.ViewGroup;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.actionbar.ActionBarUtils;
import com.amazon.mShop.chrome.actionbar.WidgetAttributes;
import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.search.ScopedSearch;
import com.amazon.mShop.search.SearchIntentBuilder;
import com.amazon.mShop.util.ActivityUtils;

import java.lang.ref.WeakReference;

/**
 * Base model for all search bars
 */

public class ChromeBaseSearchModel extends ChromeWidgetModel {
    /**
     * Held weakly so this model does not keep a scoped search alive. It starts empty, so get() can
     * yield null until updateScopedSearch is called, or after the object is collected.
     */
    protected WeakReference<ScopedSearch> scopedSearch = new WeakReference<>(null);

    /**
     * Package-private, so it is only reachable from this package, including the subclasses kept
     * here.
     */
    ChromeBaseSearchModel(final AmazonActivity amazonActivity, final ViewGroup parent, final WidgetAttributes widgetAttrs) {
        super(amazonActivity, parent, widgetAttrs);
        setupOnClickListener();
    }

    public void updateScopedSearch(ScopedSearch scopedSearch) {
        this.scopedSearch = new WeakReference<>(scopedSearch);
    }

    protected void setupOnClickListener() {
        onClickListener = v -> {
            final Intent intent = new SearchIntentBuilder(amazonActivity)
                    .showSearchEntryView(true)
                    .selectInitialQuery(true)
                    .clickStreamOrigin(ClickStreamTag.ORIGIN_SEARCH.getTag())
                    .build();

            // Whatever the weak reference holds at click time is passed on as is, null included.
            ActivityUtils.startScopedSearch(scopedSearch.get(), amazonActivity, intent);

            ActionBarUtils.logMetrics(amazonActivity, "nav_c_sb", "search_button");
            logConfigurableChromeWidgetClick(amazonActivity);
        };
        // Also kept as the default listener, so the search-launching behaviour can still be
        // reached after onClickListener is replaced.
        defaultOnClickListener = onClickListener;
    }
}
