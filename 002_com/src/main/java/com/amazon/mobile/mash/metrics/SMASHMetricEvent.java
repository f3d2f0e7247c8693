package com.amazon.mobile.mash.metrics;

import android.os.Build;
import android.util.Log;

import com.amazon.core.services.applicationinformation.AppInfoNotFoundException;
import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.util.HashMap;
import java.util.Map;

/**
 * SMASH metric event
 */
public class SMASHMetricEvent {
    private static final String TAG = SMASHMetricEvent.class.getSimpleName();
    private MetricData mMetricData;
    private final String mDeviceType;
    private String mSource;
    private final Map<String, String> mPivots;

    /**
     * c'tor with source parameter
     * @param source The Source parameter
     * @param metricData Metric enum
     * @param pivots map of pivot (Key, Value) that are used to filter metrics
     */
    SMASHMetricEvent(String source, MetricData metricData, Map<String, String> pivots) {
        // Delegates first so that the pivots and device type are built, then sets the source.
        this(metricData, pivots);
        mSource = source;
    }

    /**
     * c'tor. By default source is null for the metrics
     * @param metricData Metric enum
     * @param pivots map of pivot (Key, Value) that are used to filter metrics
     */
    SMASHMetricEvent(MetricData metricData, Map<String, String> pivots) {
        mMetricData = metricData;
        ApplicationInformation appInfo = ShopKitProvider.getService(ApplicationInformation.class);
        Localization localization = ShopKitProvider.getService(Localization.class);
        mPivots = new HashMap<String, String>();

        String flavor = getFlavor();
        // Only these two flavors report as Tablet. Any other flavor, including the "unknown"
        // fallback, reports as Mobile.
        if ("burnetts".equals(flavor) || "firefly".equals(flavor)) {
            mDeviceType = "Tablet";
        } else {
            mDeviceType = "Mobile";
        }
        mPivots.put("Platform", "Android");
        mPivots.put("Marketplace", localization.getCurrentMarketplace().getDesignator());
        mPivots.put("OSVersion", Build.VERSION.RELEASE);
        // A beta build gives "BetaRelease", a non-beta build "ProdRelease".
        mPivots.put("AppType", (appInfo.isBetaVersion() ? "Beta" : "Prod")
                + getBuildType());
        try {
            mPivots.put("AppVersion", appInfo.getVersionName());
        } catch (AppInfoNotFoundException e) {
            // Without a version name the pivot is left out.
        }
        mPivots.put("AppFlavor", flavor);
        // Caller pivots go in last, so they override the defaults on equal keys. A null map adds
        // nothing.
        if (pivots != null) {
            mPivots.putAll(pivots);
        }
    }

    String getDeviceType() {
        return mDeviceType;
    }

    String getSource() {
        return mSource;
    }

    Map<String, String> getPivots() {
        return mPivots;
    }

    MetricData getMetricData() {
        return mMetricData;
    }

    String getFlavor() {
        // Any failure reading the flavor resource is logged and yields "unknown" instead of
        // throwing.
        String flavor = "unknown";
        try {
            flavor = ShopKitProvider.getService(ContextService.class).getAppContext().getResources()
                    .getString(R.string.flavor_name);
        } catch (Exception e) {
            Log.e(TAG, "Failed to get app flavor", e);
        }
        return flavor;
    }

    String getBuildType() {
        return "Release";
    }
}
