/*
 * Decides whether search results offer an add to cart button. A signed-in user qualifies when the
 * current marketplace's id is in a fixed set, or when the user is pantry eligible. Each call also
 * logs a counter metric.
 */
package com.amazon.mShop.search;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.model.auth.User;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SearchAddToCartUtil {
    // Obfuscated marketplace ids where pantry is enabled for every user
    private static Set<String> pantryEnabledForAll = new HashSet<String>(Arrays.asList(
            "A21TJRUUN4KGV",
            "ATVPDKIKX0DER",
            "A1VC38T7YXB528"
    ));

    /**
     * The metric is recorded on every call, before the user check, so it counts checks rather than
     * buttons shown. With no user, the result is always false.
     */
    public static boolean shouldShowAddToCartButton(String asinString) {
        recordMetricEvent(SearchAddToCartUtil.class.getName(), 1);
        return User.getUser() != null && (isPantryEnabledForAll() || User.getUser().isPantryEligible());
    }

    private static boolean isPantryEnabledForAll() {
        Marketplace currentMarketplace = ShopKitProvider.getService(Localization.class).getCurrentMarketplace();
        // The current marketplace's id is matched against the fixed set.
        return pantryEnabledForAll.contains(currentMarketplace.getObfuscatedId());
    }

    private static void recordMetricEvent(String counterName, int counterValue) {
        // The class name is used both as the event source and as the counter name.
        MetricEvent metricEvent = MetricsDcmWrapper.getInstance().createMetricEvent(SearchAddToCartUtil.class.getName());
        metricEvent.incrementCounter(counterName, counterValue);
        MetricsDcmWrapper.getInstance().logMetricEvent(metricEvent);
    }
}
