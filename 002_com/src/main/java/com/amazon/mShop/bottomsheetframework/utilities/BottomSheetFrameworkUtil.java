package com.amazon.mShop.bottomsheetframework.utilities;

import android.app.Activity;
import android.util.Log;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.bottomTabs.BottomTabStack;
import com.amazon.mShop.bottomTabs.BottomTabsBarService;
import com.amazon.mShop.bottomsheetframework.R;
import com.amazon.mShop.bottomsheetframework.utilities.metrics.BottomSheetFrameworkMetricsLogger;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.util.Arrays;
import java.util.List;

/**
 * Static helpers shared across the bottom sheet framework for service lookups, tab positions,
 * metrics and flavor checks.
 */
public class BottomSheetFrameworkUtil {

    /**
     * This gives the current active activity.
     *
     * @return activity - Current Activity.
     */
    public static Activity getCurrentActivity() {
        Activity currentActivity = null;
        // Stays null when ContextService isn't registered, so callers must handle a null activity.
        ContextService contextService = ShopKitProvider.getServiceOrNull(ContextService.class);
        if (contextService != null) {
            currentActivity = contextService.getCurrentActivity();
        }
        return currentActivity;
    }

    /**
     * May return null; getBottomTabIndex falls back to the enum ordinal when it does.
     */
    public static BottomTabsBarService getBottomTabsBarService() {
        return ShopKitProvider.getServiceOrNull(BottomTabsBarService.class);
    }

    /**
     * Determine the tab index for given stack in the bottom tabs bar.
     *
     * @param stack The requested tab.
     * @return index The tab position in the bottom tabs bar for requested stack.
     */
    public static int getBottomTabIndex(BottomTabStack stack) {
        int index;
        BottomTabsBarService bottomTabsBarService = getBottomTabsBarService();
        if (bottomTabsBarService == null) {
            // Without the tabs bar service, the enum ordinal is used as the position, so
            // reordering BottomTabStack constants changes this fallback index.
            index = stack.ordinal();
        } else {
            index = bottomTabsBarService.getTabPosition(stack);
        }
        return index;
    }

    public static void logMetric(final String refMarker) {
        // Always logged as a counter metric.
        BottomSheetFrameworkMetricsLogger.getInstance().logRefMarker(refMarker, true);
    }

    public static void reportBottomSheetFrameworkTimerMetrics(final String refMarker, final long dur) {
        BottomSheetFrameworkMetricsLogger.getInstance().logRefMarkerTimer(refMarker, dur);
    }

    public static void logMinervaMetric(final String metricType, final String refMarker) {
        BottomSheetFrameworkMetricsLogger.getInstance().logMinervaCounterMetric(metricType, refMarker);
    }

    public static void reportMinervaTimerMetrics(final String metricType, final String refMarker, final double dur) {
        BottomSheetFrameworkMetricsLogger.getInstance().logMinervaTimerMetric(metricType, refMarker, dur);
    }

    //keeps at most the first 5 characters of the feature name for the ref-marker suffix
    public static String getFeatureNameRefMarkerSuffixInRequiredFormat(String featureName) {
        String formattedFeatureName = featureName;
        // For example, "checkout" becomes "check" and "cart" is returned unchanged. featureName
        // must not be null.
        if (featureName.length() > 5) {
            formattedFeatureName = formattedFeatureName.substring(0, 5);
        }
        return formattedFeatureName;
    }

    //To determine if CS should be displayed as a 5th tab instead of Right side home tab.
    public static boolean isContextSwitcherAsFifthTabEnabled() {
        // The same flavor list appears in
        // BottomsheetFrameworkWeblabUtil.isContextSwitcherOnStoreModesEnabled. Both the
        // marketplace and the flavor must match. Localization is fetched with getService and used
        // without a null check.
        List<String> mShopHomeEnabledFlavourList = Arrays.asList("blendersPride", "betaProgram");
        return ("A21TJRUUN4KGV".equals(ShopKitProvider.getService(Localization.class).getCurrentMarketplace()
                .getObfuscatedId())
                && (mShopHomeEnabledFlavourList.contains(BottomSheetFrameworkUtil.getCurrentFlavour())));
    }

    //returns the build flavor name, or an empty string if it can't be read
    public static String getCurrentFlavour() {
        String flavor = "";
        try {
            flavor = AndroidPlatform.getInstance().getApplicationContext().getResources().getString(R.string.flavor_name);
        } catch (Exception ex) {
            Log.w("Got exception while trying to retrieve flavor.", ex);
        }
        return flavor;
    }
}
