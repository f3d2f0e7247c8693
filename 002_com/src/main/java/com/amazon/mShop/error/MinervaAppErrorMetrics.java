/*
 * Static helpers that record error counters to two metrics services. recordCount sends a Minerva
 * event whose key has the value 1, tagged with marketplace, app version, flavor and OS version. It
 * then records the same key as a DCM counter under the MShopAppErrorEvent group.
 * LoadingWebResourceErrorViewRule calls recordCount to count which error-view branches it takes.
 */
package com.amazon.mShop.error;

import android.text.TextUtils;

import com.amazon.core.services.metrics.dcm.DcmEvent;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.platform.service.ShopKitProvider;

class MinervaAppErrorMetrics {

    private static final String METRIC_GROUP = "MShopAppErrorEvent";

    /**
     * The schema and group ids are passed to createMetricEvent as given.
     */
    private static final String MINERVA_SW_METRIC_SCHEMA_ID = "v6os/2/02330400";
    private static final String MINERVA_SW_METRIC_GROUP_ID = "0t33k4iq";

    /**
     * Records a general count metric.
     */
    public static void recordCount(String key) {
        // TextUtils.isEmpty rejects both null and "", so such keys send nothing to either service.
        if (!TextUtils.isEmpty(key)) {
            MinervaWrapperService minerva = ShopKitProvider.getService(MinervaWrapperService.class);

            MinervaWrapperMetricEvent minervaEvent = minerva.createMetricEvent(MINERVA_SW_METRIC_GROUP_ID, MINERVA_SW_METRIC_SCHEMA_ID);
            minervaEvent.addLong(key, 1);
            minervaEvent.addPredefined(MinervaWrapperPredefinedKeys.MARKETPLACE);
            minervaEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
            minervaEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_FLAVOR);
            minervaEvent.addPredefined(MinervaWrapperPredefinedKeys.OS_VERSION);
            minerva.recordMetricEvent(minervaEvent);

            // Each non-empty key is therefore counted once in Minerva and once in DCM.
            logCounter(key);
        }
    }

    /**
     * Record DCM counter.
     *
     * @param key
     *          Metric key.
     */
    public static void logCounter(String key) {

        // Unlike recordCount, this method does not check for an empty key before recording.
        DcmMetricsProvider dcm = ShopKitProvider.getService(DcmMetricsProvider.class);

        DcmEvent event = dcm.createEvent(METRIC_GROUP);
        event.addCount(key);
        event.record();
    }

    /**
     * The private constructor keeps the class to static use only.
     */
    private MinervaAppErrorMetrics() {
        // no instances
    }
}
