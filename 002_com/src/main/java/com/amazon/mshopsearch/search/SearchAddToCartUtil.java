/*
 * Decides whether search results show an add-to-cart button. The button requires the pantry search
 * index and a non-null user. It then also requires either that the current marketplace is in a
 * fixed set or that the user is pantry eligible. Each call logs a counter metric before deciding.
 */
package com.amazon.mshopsearch.search;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.model.auth.User;
import com.amazon.pantry.PantryUtilsService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Class to check if the corresponding add to cart buttons should be added to search module
 */
public class SearchAddToCartUtil {

    private static Set<String> pantryEnabledForAll = new HashSet<>(Arrays.asList(
                    "A21TJRUUN4KGV",
                    "ATVPDKIKX0DER",
                    "A1VC38T7YXB528"
            ));


    /**
     * @param searchIndex
     * @return True if the add to cart button should be added
     */
    public static boolean shouldShowAddToCartButton(String searchIndex) {
        // The metric is logged on every call, including calls that end up returning false.
        recordMetricEvent(com.amazon.mShop.search.SearchAddToCartUtil.class.getName(), 1);

        final PantryUtilsService pantryUtilService =  ShopKitProvider.getService(PantryUtilsService.class);

        // Short-circuit order matters here. A non-pantry index returns false before User.getUser()
        // is read; the comparison ignores case, so Pantry also matches, and a null index gives
        // false. The null check then guards the later isPantryEligible call.
        return "pantry".equalsIgnoreCase(searchIndex) &&
                User.getUser() != null &&
                (isPantryEnabledForAll() || User.getUser().isPantryEligible());
    }

    private static boolean isPantryEnabledForAll() {
        final Marketplace currentMarketplace =
                ShopKitProvider.getService(Localization.class).getCurrentMarketplace();
        // The current marketplace is fetched from the Localization service on every call rather
        // than cached.
        return pantryEnabledForAll.contains(currentMarketplace.getObfuscatedId());
    }

    private static void recordMetricEvent( String className, int count) {
        MetricEvent metricEvent = MetricsDcmWrapper.getInstance().createMetricEvent(com.amazon.mShop.search.SearchAddToCartUtil.class.getName());
        // The passed class name is used as the counter name, and the count is added within one
        // event that is logged straight away.
        metricEvent.incrementCounter(className, count);
        MetricsDcmWrapper.getInstance().logMetricEvent(metricEvent);
    }
}
