package com.amazon.shopkit.service.localization.impl.referrer;

import android.content.Context;
import android.os.Build;
import android.support.annotation.VisibleForTesting;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.ConfigUtils;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.Util;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.rio.j2me.client.persistence.DataStore;
import com.amazon.shopkit.service.localization.referrer.ReferrerState;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * This class is responsible for logging appropriate metrics for the feature with the help of MetricsDcmWrapper
 */
public final class ReferralMetricsRecorder {
    private static final String TAG = "lopReferralCampaign:" + ReferralMetricsRecorder.class.getSimpleName();

    private ReferralMetricsRecorder() {}

    /**
     * Logging all metrics of in-app referral campaign using MetricsDcmWrapper
     * @param refLocale locale extracted from the referral url
     * @param localeSupported if locale of device is supported
     * @param actionTaken if action was taken
     * @param trackingId tracking id extracted from the referral url
     */
    public static void logFeatureMetrics(@Nonnull final String refLocale,
                                  final boolean localeSupported,
                                  final boolean actionTaken,
                                  @Nonnull final String trackingId) {
        DebugUtil.Log.d(TAG, "entering logFeatureMetrics(refLocale: " + refLocale
                + " localeSupported: " + localeSupported + " actionTaken: "
                + actionTaken + " trackingId: " + trackingId + ")");

        // Log sync metrics
        logSyncMetrics();

        // Log feature metrics
        StringBuilder strBuilder = new StringBuilder();
        // Example result: "refrr_ft_ref_fr_FR_dvc_f_act_t_trkr_abc" for refLocale fr_FR, device
        // locale not a supported non-default one, action taken, and tracking id abc.
        strBuilder.append("refrr_ft");
        strBuilder.append("_ref_" + refLocale);

        if(localeSupported) {
            strBuilder.append("_dvc_t");
        }
        else {
            strBuilder.append("_dvc_f");
        }

        if(actionTaken) {
            strBuilder.append("_act_t");
        }
        else {
            strBuilder.append("_act_f");
        }

        strBuilder.append("_trkr_" + trackingId);

        logMetrics(strBuilder.toString());
    }

    /**
     * Logging metric for the state of sync
     */
    @VisibleForTesting
    static void logSyncMetrics() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("refrr_snc");

        final DataStore store = Platform.Factory.getInstance().getDataStore();
        final String savedValue = store.getString("referrer_sync_key");

        // A missing sync value or EVENT_BROADCAST counts as success. Any other stored state, such
        // as the CX one, counts as failure.
        if(Util.isEmpty(savedValue) || savedValue.equals(ReferrerState.EVENT_BROADCAST.toString())) {
            strBuilder.append("_t_scs");
        }
        else {
            strBuilder.append("_t_fl");
        }

        logMetricsWithDeviceDetails(strBuilder.toString());
    }

    /**
     * Appends the device model and inputted string into one string and logs it down metrics
     * @param metricString input to append with device's model and release version
     */
    @VisibleForTesting
    static void logMetricsWithDeviceDetails(@Nonnull final String metricString) {
        logMetrics(appendDeviceDetails(metricString));
    }

    /**
     * Wrapper method to log to the metrics service
     */
    @VisibleForTesting
    static void logMetrics(@Nonnull final String metricString) {
        // An empty metric string is dropped without logging an event.
        if (!Util.isEmpty(metricString)) {
            // The event name is "InstlRefrr" joined by "_" to the configured marketplace id. Each
            // call adds a single counter with value 1.
            final MetricEvent metricEvent = MetricsDcmWrapper.getInstance().createMetricEvent(getMethodName("InstlRefrr"));
            metricEvent.addCounter(metricString, 1.0);
            DebugUtil.Log.d(TAG, "logging metricEvent: " + metricEvent.toString());
            MetricsDcmWrapper.getInstance().logMetricEvent(metricEvent);
        }
    }

    /**
     * Appends methodName with obfuscated marketplace ID
     * @param methodName template for method name parameter of metric entry
     */
    @VisibleForTesting
    @Nullable
    static String getMethodName(@Nonnull final String methodName) {
        String name = null;

        // Returns null when methodName is empty.
        if(!Util.isEmpty(methodName)) {
            final Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
            final String obId = "_" + ConfigUtils.getString(context, R.string.config_marketplace_obfuscated_id);
            name = methodName + obId;
        }

        return name;
    }

    /**
     * Appends inputted string with device model, manufacturer and release version
     * @param metricString input that needs to be appended with details
     */
    @VisibleForTesting
    @Nullable
    static String appendDeviceDetails(@Nonnull final String metricString) {
        String result = null;

        if(!Util.isEmpty(metricString)) {
            // Example suffix: "_mdl_<model>_mft_<manufacturer>_rls_<release>", appended to a
            // string such as "refrr_snc_t_scs".
            final String deviceModel = "_mdl_" + Build.MODEL;
            final String deviceManufacturer = "_mft_" + Build.MANUFACTURER;
            final String releaseVersion = "_rls_" + Build.VERSION.RELEASE;
            result = metricString + deviceModel + deviceManufacturer + releaseVersion;
        }

        return result;
    }
}
