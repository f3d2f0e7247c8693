/*
 * Gathers static helpers that the action bar code uses to check bottom-tab and search state, log
 * chrome clicks and build the search entry intent. Most helpers look up a service through
 * ShopKitProvider on every call rather than caching it. The two logging helpers run the same
 * steps: record a ref marker with the activity's content type, then send a click event tagged with
 * the CHROME category and the given item id.
 */
package com.amazon.mShop.chrome.actionbar;

import android.content.Context;
import android.content.Intent;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.bottomTabs.BottomTabService;
import com.amazon.mShop.actionBar.AppChromeNexusMetricEvent;
import com.amazon.mShop.actionBar.AppChromeNexusMetricsLogger;
import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.metrics.AppNavEventField;
import com.amazon.mShop.metrics.ChromeNexusMetricsLoggerParams.Category;
import com.amazon.mshopsearch.api.ScopedSearch;
import com.amazon.mshopsearch.api.SearchContext;
import com.amazon.mshopsearch.api.SearchIntentBuilder;
import com.amazon.mshopsearch.api.SearchService;
import com.amazon.platform.service.ShopKitProvider;

public class ActionBarUtils {
    /**
     * @return true when the chrome shows the bottom tabs experience
     */
    public static boolean isCXIExperience() {
        return ShopKitProvider.getService(BottomTabService.class).isTabsEnabled();
    }

    /**
     * Same steps as logMetricsWithTabs except the first, which calls logRefMarker. The third
     * argument, true, is passed through to the ref marker logger.
     */
    public static void logMetrics(AmazonActivity amazonActivity, String refMarker, String itemId) {
        LogMetricsUtil.getInstance().logRefMarker(refMarker, amazonActivity.getContentType(), true);
        AppChromeNexusMetricEvent appChromeNexusMetricEvent = new AppChromeNexusMetricEvent();
        appChromeNexusMetricEvent.putStringMetric(AppNavEventField.CATEGORY_ID, Category.CHROME.name());
        appChromeNexusMetricEvent.putStringMetric(AppNavEventField.ITEM_ID, itemId);
        AppChromeNexusMetricsLogger.getInstance().logMetricsEventClick(appChromeNexusMetricEvent);
    }

    public static void logMetricsWithTabs(AmazonActivity amazonActivity, String refMarker, String itemId) {
        LogMetricsUtil.getInstance().logRefMarkerWithTabs(refMarker, amazonActivity.getContentType(), true);
        AppChromeNexusMetricEvent appChromeNexusMetricEvent = new AppChromeNexusMetricEvent();
        appChromeNexusMetricEvent.putStringMetric(AppNavEventField.CATEGORY_ID, Category.CHROME.name());
        appChromeNexusMetricEvent.putStringMetric(AppNavEventField.ITEM_ID, itemId);
        AppChromeNexusMetricsLogger.getInstance().logMetricsEventClick(appChromeNexusMetricEvent);
    }

    public static boolean isActivitySearchContext(Context context) {
        return context instanceof SearchContext;
    }

    public static boolean isObjectScopedSearch(Object obj) {
        return obj instanceof ScopedSearch;
    }

    /**
     * The check short-circuits, so SearchService is queried only when the activity is not itself a
     * SearchContext.
     */
    public static boolean activityIsSearchContextOnSearchPage(AmazonActivity activity) {
        return isActivitySearchContext(activity) || ShopKitProvider.getService(SearchService.class).isSearchPageDisplayed(activity);
    }

    public static Intent getIntent(AmazonActivity amazonActivity) {
        // The intent opens the search entry view with the initial query selected and marks its
        // click-stream origin with the ORIGIN_SEARCH tag.
        return ShopKitProvider.getService(SearchService.class).buildSearchIntent(new SearchIntentBuilder(amazonActivity).showSearchEntryView(true).selectInitialQuery(true).clickStreamOrigin(ClickStreamTag.ORIGIN_SEARCH.getTag()));
    }

    public static Object getCategoryMetadataFromScopedSearch(ScopedSearch scopedSearch) {
        // A null scoped search yields null instead of throwing, so callers must handle a null
        // result.
        if (scopedSearch != null) {
            return scopedSearch.getCategoryMetadata();
        }
        return null;
    }
}
