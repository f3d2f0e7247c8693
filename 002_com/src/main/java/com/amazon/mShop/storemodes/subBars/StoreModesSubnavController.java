/*
 * Builds the store's row of sub nav links in code, without a layout file. updateUI decides
 * visibility from the store config and the final page. getView builds a new LinearLayout the first
 * time, and again whenever the open store's config object differs from the one the row was built
 * for. When a link is tapped, it logs its ref marker through StoreModesMetricsLogger and routes to
 * its target URL.
 */
package com.amazon.mShop.storemodes.subBars;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.amazon.mShop.storemodes.StoreModesTopBarController;
import com.amazon.mShop.storemodes.config.StoreModesConfigManager;
import com.amazon.mShop.storemodes.configurations.StoreConfig;
import com.amazon.mShop.storemodes.metrics.StoreModesMetricsLogger;
import com.amazon.mShop.storemodes.utils.StoreConfigUtils;
import com.amazon.mShop.storemodes.utils.StoreNavigationUtils;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;

import java.util.List;
import java.util.Map;

/**
 * The store's sub nav: a row of the store's links ("subNavItems": title, target and ref marker of
 * each) in its colours ("subNavBackgroundColor", "subNavTextColor"), on the pages that
 * "subNavVisibleUrls" lists; a store with "subNavFunctionDisabled", or without items, has none.
 */
@Keep
public class StoreModesSubnavController extends StoreModesTopBarController {

    private LinearLayout mView;

    /**
     * The config the row was built for, compared by reference: a different config object rebuilds
     * the row.
     */
    private StoreConfig mShownStore;

    @Override
    public void updateUI(final NavigationStateChangeEvent event) {
        final StoreConfig store = StoreModesConfigManager.getInstance().getCurrentStoreConfig();
        // Visibility needs an open store, "subNavItems" as a List (an empty list passes), the
        // feature not switched off, and the final page listed in "subNavVisibleUrls".
        setVisible(store != null && store.getValue("subNavItems") instanceof List
                && !StoreConfigUtils.getBooleanForKey("subNavFunctionDisabled", store, false)
                && StoreConfigUtils.navigableMatchesUriList(event.getFinalNavigationState().getLocation().getNavigable(),
                        store, "subNavVisibleUrls"));
        notifyUpdated();
    }

    @Override
    public View getView(final Context context) {
        final StoreConfig store = StoreModesConfigManager.getInstance().getCurrentStoreConfig();
        // Returns null when there is no open store or the items are not a List, so no row is
        // built.
        if (store == null || !(store.getValue("subNavItems") instanceof List)) {
            return null;
        }
        // The row is reused while the same config object is open, so links and colours are not
        // rebuilt on each request.
        if (mView == null || mShownStore != store) {
            mShownStore = store;
            mView = new LinearLayout(context);
            mView.setBackgroundColor(StoreConfigUtils.getColorForKey("subNavBackgroundColor", store, Color.WHITE));
            for (final Object entry : (List<?>) store.getValue("subNavItems")) {
                // Each item must be a Map, or this cast throws; a missing title sets null text,
                // which shows as an empty link.
                final Map<?, ?> item = (Map<?, ?>) entry;
                final TextView link = new TextView(context);
                link.setText((String) item.get("subNavItemTitle"));
                link.setTextColor(StoreConfigUtils.getColorForKey("subNavTextColor", store, Color.BLACK));
                // Padding is in pixels, not dp: 24 on the left and right, 16 on the top and
                // bottom.
                link.setPadding(24, 16, 24, 16);
                link.setOnClickListener(tapped -> {
                    // The ref marker is logged before routing, as "nav_" + the store's ref marker
                    // + "_" + the item's marker.
                    StoreModesMetricsLogger.logMetrics(store, (String) item.get("subNavItemRefmarker"));
                    StoreNavigationUtils.route(tapped.getContext(), Uri.parse((String) item.get("subNavItemTargetUrl")));
                });
                mView.addView(link);
            }
        }
        return mView;
    }

    @Override
    public int getContentAffinity() {
        // Lower than the search bar (1) and higher than the Glow bar (-1).
        return 0;
    }
}
