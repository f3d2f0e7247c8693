/*
 * Supplies MetricsBase with the wrapper it creates and logs events through, plus the locale and
 * marketplace strings it attaches to each event. Both strings are read from the Localization
 * service on every call rather than stored, so they follow the current settings.
 */
package com.amazon.mShop.deeplinkMetricUtils;

import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

public class MetricsEnvironmentProvider {
    private final MetricsDcmWrapper metricsDcmWrapper;

    public MetricsEnvironmentProvider(final MetricsDcmWrapper metricsDcmWrapper) {
        this.metricsDcmWrapper = metricsDcmWrapper;
    }

    public MetricsDcmWrapper getMetricsDcmWrapper(){
        return metricsDcmWrapper;
    }

    /**
     * Joins language and country with an underscore; for example "en" and "US" give "en_US".
     */
    public String getCurrentLocaleName() {
        return ShopKitProvider.getService(Localization.class).getCurrentApplicationLocale().getLanguage() + "_" + ShopKitProvider.getService(Localization.class).getCurrentApplicationLocale().getCountry();
    }

    public String getCurrentMarketplaceId() {
        return ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getObfuscatedId();
    }
}
