/*
 * Sends a count of one for a named metric through MinervaWrapperService, but only when the Minerva
 * logging weblab, read without triggering, is "T2" or "T3". Each event carries the data set, a
 * page name, the marketplace, app version, flavor and OS version, and the metric name.
 */
package com.amazon.mShop.skeletonLoader.utils;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Optional;

public class MinervaMetricsUtils {

    public static void recordCounterMetric(final String metricName, Optional<String> pageOptional) {
        String treatment = WebLabUtils.getMinervaLoggingWeblabTreatment(false);
        // The comparison ignores case, so "t2" also qualifies.
        if (treatment.equalsIgnoreCase("T2") || treatment.equalsIgnoreCase("T3")) {
            MinervaWrapperService minervaWrapperService = ShopKitProvider.getService(MinervaWrapperService.class);
            MinervaWrapperMetricEvent minervaEvent = minervaWrapperService.createMetricEvent("x7nszhz5", "jfrx/2/02330400");
            String dataSet = getDataSet();
            // Callers with no page, such as the page load listener's error path, are reported
            // under "Gateway".
            String page = pageOptional.orElse("Gateway");
            minervaEvent.addString("dataSet", dataSet);
            minervaEvent.addString("page", page);
            minervaEvent.addPredefined(MinervaWrapperPredefinedKeys.MARKETPLACE_ID);
            minervaEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
            minervaEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_FLAVOR);
            minervaEvent.addPredefined(MinervaWrapperPredefinedKeys.OS_VERSION);
            minervaEvent.addString("metric", metricName);
            // The value is fixed, so each call adds exactly one to the metric.
            minervaEvent.addLong("value", 1L);
            minervaWrapperService.recordMetricEvent(minervaEvent);
        }
    }

    private static String getDataSet() {

        /*
        Beta builds report to the Beta data set, all others to Prod
         */
        ApplicationInformation applicationInformation = ShopKitProvider.getService(ApplicationInformation.class);
        if (applicationInformation.isBetaVersion()) {
            return "Beta";
        } else {
            return "Prod";
        }

    }
}
