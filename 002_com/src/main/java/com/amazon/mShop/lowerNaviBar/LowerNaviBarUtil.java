/*
 * Shared helpers for the lower navigation bar: metric event names, a skin check for the dark
 * action bar, a web activity launcher and a counter logger. Every member is static and keeps no
 * state, and the services it uses are looked up on each call. NaviBarView passes the LowerNaviBar
 * event names to logMetric when a tab is chosen.
 */
package com.amazon.mShop.lowerNaviBar;

import android.content.Context;
import android.content.Intent;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.weblab.mobile.IMobileWeblab;

/**
 * This util class contains all lower_navi_bar-related utils methods.
 *
 */
public class LowerNaviBarUtil {
    /**
     * Methods for metric logging.
     */
    public static final String ACTION_BAR_METHOD_SEARCH = "ActionBarSearch";
    public static final String ACTION_BAR_METHOD_SEARCH_BAR = "ActionBarSearchBar";
    public static final String ACTION_BAR_METHOD_CART = "ActionBarCart";
    public static final String ACTION_BAR_METHOD_HOME = "ActionBarHome";
    public static final String ACTION_BAR_METHOD_SEARCH_DARK ="ActionBarSearchDark";
    public static final String ACTION_BAR_METHOD_SEARCH_BAR_DARK = "ActionBarSearchBarDark";
    public static final String ACTION_BAR_METHOD_CART_DARK = "ActionBarCartDark";
    public static final String ACTION_BAR_METHOD_HOME_DARK = "ActionBarHomeDark";
    /**
     * NaviBarView uses the home, category, promotion, discover and my names below, and each value
     * becomes the event name in logMetric.
     */
    public static final String LOWER_NAVI_BAR_METHOD_BACK_BUTTON = "LowerNaviBarBackButton";
    public static final String LOWER_NAVI_BAR_METHOD_BACK_BUTTON_DARK = "LowerNaviBarBackButtonDark";
    public static final String LOWER_NAVI_BAR_METHOD_CATEGORY = "LowerNaviBarCategory";
    public static final String LOWER_NAVI_BAR_METHOD_DISCOVER = "LowerNaviBarDiscover";
    public static final String LOWER_NAVI_BAR_METHOD_HOME = "LowerNaviBarHome";
    public static final String LOWER_NAVI_BAR_METHOD_MY = "LowerNaviBarMy";
    public static final String LOWER_NAVI_BAR_METHOD_PROMOTION = "LowerNaviBarPromotion";

    /**
     * Asks the SkinConfigService found through ShopKitProvider on every call, so a skin change
     * shows up on the next call.
     */
    public static boolean useDarkActionBar() {
        return ShopKitProvider.getService(SkinConfigService.class).isBlackBeltEnabled();
    }

    /**
     * Returns the weblab treatment, recording a trigger when requested.
     */
    private static String getTreatment(IMobileWeblab weblab, boolean isSufficientlyBlockingExpected) {
        // True takes the trigger-recording call, and false reads the assignment through
        // getTreatmentAssignment instead.
        return isSufficientlyBlockingExpected ? weblab.getTreatmentAndRecordTrigger().getTreatment() : weblab
                                                          .getTreatmentAssignment();
    }

    /*
     * Launches a web activity for the given URL.
     */
    public static void startWebActivity(Context srcContext, Class<?> destClazz, String url) {
        // The intent comes from ActivityUtils with -1 as its last argument and is started from
        // srcContext itself.
        Intent intent = ActivityUtils.getStartWebActivityIntent(srcContext, destClazz, url, -1);
        srcContext.startActivity(intent);
    }

    /**
     * Returns without logging when either argument is null, so callers may pass them unchecked.
     */
    public static void logMetric(final AmazonActivity amazonActivity, final String methodName) {
        if (amazonActivity == null || methodName == null) {
            return;
        }

        // Counts the call against the calling activity's class name
        final MetricEvent metric = MetricsDcmWrapper.getInstance().createMetricEvent(methodName);
        // For example, a home tap in a class named MyActivity gives the event LowerNaviBarHome
        // with the counter MyActivity set to 1.0.
        metric.addCounter(amazonActivity.getClass().getSimpleName(), 1.0);
        MetricsDcmWrapper.getInstance().logMetricEvent(metric);
    }
}
