/*
 * Drives web prefetch predictions from the navigation drawer. When items are shown with isMop true
 * and the prefetching experiment on, each https item with a positive prefetch weight is enabled
 * for latency logging and stored in mUrlWeights. If webview prefetching is also on, all stored
 * URLs are then sent for prediction. On a click, every stored prediction except the clicked URL is
 * revoked, so the two callbacks share mUrlWeights.
 */
package com.amazon.mShop.classic;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.gno.GNODrawer;
import com.amazon.mShop.menu.rdc.model.Item;
import com.amazon.mShop.web.latency.WebLatencyLoggingService;
import com.amazon.mShop.web.prefetch.WebExperiencePredictionService;
import com.amazon.mShop.web.prefetch.WebExperiencePredictionServiceImpl;
import com.amazon.platform.service.ShopKitProvider;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Listener for prefetch prediction of the navigation menu items.
 */
public class ClassicNavMenuPredictionController extends ClassicNoOpDrawerListener {

    // This represents a map of urls and respective weights associated which are
    // shown to the user in navigation menu
    private Map<String, Integer> mUrlWeights;

    @Override
    public void onItemsShown(GNODrawer currentActiveDrawer, List<Item> items, boolean isMop) {
        if (isMop && WebExperiencePredictionServiceImpl.isPrefetchingExperimentEnabled()) {
            final WebLatencyLoggingService webLatencyLoggingService = ShopKitProvider
                    .getService(WebLatencyLoggingService.class, R.id.feature_appx_menu);
            // A new map on each show replaces the previous one; LinkedHashMap keeps item order,
            // and a repeated URI overwrites its weight but keeps its first position.
            mUrlWeights = new LinkedHashMap<>();

            for (Item item : items) {
                // An "http" URI, a null URI or a weight of 0 is skipped, so such items are neither
                // logged nor predicted.
                if (item.getUri() != null && item.getUri().startsWith("https")
                        && item.getPrefetchWeight() > 0) {
                    webLatencyLoggingService.enableExperienceForLatencyLogging(item.getUri(),
                            item.getItemId());
                    mUrlWeights.put(item.getUri(), item.getPrefetchWeight());
                }
            }

            if (WebExperiencePredictionServiceImpl.isPrefetchingWebviewEnabled()) {
                final WebExperiencePredictionService webExperiencePredictionService = ShopKitProvider
                        .getService(WebExperiencePredictionService.class, R.id.feature_appx_menu);
                webExperiencePredictionService.predict(mUrlWeights);
            }
        }
    }

    @Override
    public void onItemClicked(AmazonActivity activity, Item item) {
        // mUrlWeights stays null until onItemsShown has passed its gate, and it is not cleared
        // after a click, so a second click revokes the same URLs again.
        if (WebExperiencePredictionServiceImpl.isPrefetchingWebviewEnabled()
                && mUrlWeights != null) {
            final WebExperiencePredictionService webExperiencePredictionService = ShopKitProvider
                    .getService(WebExperiencePredictionService.class, R.id.feature_appx_menu);
            for (String url: mUrlWeights.keySet()) {
                // When the clicked item's URI is null, no key equals it and every stored URL is
                // revoked.
                if (url.equals(item.getUri())) {
                    continue;
                }
                webExperiencePredictionService.revokePrediction(url);
            }
        }
    }
}
