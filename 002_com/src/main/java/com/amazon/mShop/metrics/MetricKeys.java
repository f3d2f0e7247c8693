/*
 * Supplies the metric program names and the class data map that MetricsDcmWrapper adds to each
 * event it logs. A singleton created lazily through a holder class injects Localization in its
 * constructor. getMetricServiceName gives a per-version program name,
 * getFlavorAggregatedMetricServiceName a per-flavor one, and getMetricClassData reads orientation,
 * OS release, marketplace and device class afresh on each call.
 */
package com.amazon.mShop.metrics;

import android.content.res.Configuration;
import android.os.Build;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.util.BuildUtils;
import com.amazon.mShop.util.DeviceUtils;
import com.amazon.shopkit.service.localization.Localization;
import com.google.common.collect.ImmutableMap;

import javax.inject.Inject;

public class MetricKeys {
    private static final String TAG = MetricKeys.class.getSimpleName();

    private static final boolean DEBUG = DebugSettings.DEBUG_ENABLED;
    @Inject
    Localization mLocalization;
    /**
     * Reported under the metricGroup key; nothing in this class changes it.
     */
    private String mCurrentMetricGroup = "AndroidMetricValue";

    enum MetricClassKey {
        SYSTEM_VERSION("systemVersion"),
        ORIENTATION("orientation"),
        METRIC_GROUP("metricGroup"),
        MARKETPLACE("marketplace"),
        DEVICE_TYPE("deviceType");

        private final String mKey;

        private MetricClassKey(String key) {
            // Every key is prefixed here, so ORIENTATION yields "AmazonAppAndroid-orientation".
            mKey = "AmazonAppAndroid-" + key;
        }

        public String toString() {
            return mKey;
        }
    }

    private MetricKeys() {
        // Injection runs in the constructor, so mLocalization is set before any getMetricClassData
        // call; the ShopKit component must exist by the first getInstance.
        PhoneLibShopKitModule.getComponent().inject(this);
    }

    private static class MetricKeysHolder {
        /**
         * Class initialization of the holder creates INSTANCE once, on first getInstance, and the
         * JVM makes that thread-safe.
         */
        private static final MetricKeys INSTANCE = new MetricKeys();
    }

    static MetricKeys getInstance() {
        return MetricKeysHolder.INSTANCE;
    }

    final String getMetricServiceName() {
        // A version name of "1.2.3" yields "AmazonMShopClient/Android/Amazon-1.2.3".
        return "AmazonMShopClient/Android/Amazon-" + BuildUtils.getVersionName(AndroidPlatform.getInstance().getApplicationContext());
    }

    /**
     * The program of flavor-aggregated events: the flavor name (the flavor_name string) in place
     * of "Amazon-" and the version name, so that it stays the same from one version to the next.
     */
    final String getFlavorAggregatedMetricServiceName() {
        return "AmazonMShopClient/Android/" + AndroidPlatform.getInstance().getApplicationContext().getString(R.string.flavor_name);
    }

    final ImmutableMap<String, String> getMetricClassData() {
        final String orientation;
        // Any orientation other than landscape, including undefined, is reported as "Portrait".
        if (AndroidPlatform.getInstance().getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = "Landscape";
        } else {
            orientation = "Portrait";
        }

        // ImmutableMap rejects null values with a NullPointerException, so a null release string
        // or marketplace id fails here; entries keep this insertion order.
        return ImmutableMap.<String, String>builder()
                .put(MetricClassKey.SYSTEM_VERSION.toString(), Build.VERSION.RELEASE)
                .put(MetricClassKey.ORIENTATION.toString(), orientation)
                .put(MetricClassKey.MARKETPLACE.toString(), mLocalization.getCurrentMarketplace().getObfuscatedId())
                .put(MetricClassKey.METRIC_GROUP.toString(), mCurrentMetricGroup)
                .put(MetricClassKey.DEVICE_TYPE.toString(), DeviceUtils.IS_LARGE_SCREEN_DEVICE ? "Tablet" : "Phone")
                .build();
    }
}
