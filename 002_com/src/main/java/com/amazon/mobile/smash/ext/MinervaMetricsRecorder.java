/*
 * Records one counter metric per call. When the review-prompt weblab check allows it, it builds an
 * event with the given name, a count of 1 and five predefined app and device keys, then hands that
 * event to the Minerva wrapper service. Any exception is caught and logged at debug level, so
 * callers never see a failure.
 */
package com.amazon.mobile.smash.ext;

import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.platform.util.Log;

/**
 * Utility class for recording Minerva counter metrics.
 */
public class MinervaMetricsRecorder {
    private static final String TAG = MinervaMetricsRecorder.class.getSimpleName();

    /**
     * Sends an updated Minerva count for the provided eventName
     * @param eventName The specific event you are counting
     */
    public static void record(String eventName) {
        try {
            if (ReviewPromptWeblabs.isMinervaEnabled()) {
                MinervaWrapperService scp = ShopKitProvider.getService(MinervaWrapperService.class);
                // Both identifier strings are constant, so every call records into the same event
                // definition and only eventName differs between calls.
                MinervaWrapperMetricEvent mce = scp.createMetricEvent("2o7vhlxa", "8tao/2/02330400");
                mce.addString("eventName", eventName);
                mce.addLong("count", 1);
                mce.addPredefined(MinervaWrapperPredefinedKeys.MARKETPLACE_ID);
                mce.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
                mce.addPredefined(MinervaWrapperPredefinedKeys.APP_FLAVOR);
                mce.addPredefined(MinervaWrapperPredefinedKeys.APP_BUILD_TYPE);
                mce.addPredefined(MinervaWrapperPredefinedKeys.OS_VERSION);
                scp.recordMetricEvent(mce);
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }
}
