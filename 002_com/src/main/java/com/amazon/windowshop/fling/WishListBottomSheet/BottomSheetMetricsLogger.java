/*
 * Counts bottom sheet events in one metric event held by a lazily created single instance. init
 * must run before any other method, because it builds the factory and the event and stores the
 * activity that later calls read. Each log method adds 1 to a counter named after the event and
 * the current orientation, and sendMetric records the counters built up so far.
 */
package com.amazon.windowshop.fling.WishListBottomSheet;

import android.app.Activity;
import android.content.res.Configuration;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsFactory;
import com.amazon.mShop.util.BuildUtils;

/**
 * Utility class for the logging of Metrics for the Wish List Bottom Sheet
 */
public class BottomSheetMetricsLogger {
    /**
     * Created on the first getInstance call; it keeps whatever activity the last init call passed
     * in.
     */
    private static BottomSheetMetricsLogger mInstance = null;

    private MetricsFactory mMetricsFactory;
    private MetricEvent mMetricEvent;
    private Activity mActivity;

    public static BottomSheetMetricsLogger getInstance() {
        if (mInstance == null) {
            mInstance = new BottomSheetMetricsLogger();
        }
        return mInstance;
    }

    public void init(Activity activity) {
        final String version = BuildUtils.getVersionName(activity.getApplicationContext());
        // The program name ends with the app's version name, read through the activity's
        // application context.
        final String programName = "TorriFenPhone/wlbs/" + version;
        mMetricsFactory = AndroidMetricsFactoryImpl.getInstance(activity);
        mMetricEvent = mMetricsFactory.createConcurrentMetricEvent(programName, "wlbs");
        mActivity = activity;
    }

    public void sendMetric() {
        // The same event object stays in use after recording, so later increments keep adding to
        // it.
        mMetricsFactory.record(mMetricEvent);
    }

    public void logWishListBottomSheetTriggered(){
        mMetricEvent.incrementCounter(appendOrientation(BottomSheetMetricsEvent.WLBS_TRIGGERED.getEventName()), 1.0);
    }

    public void logWishListBottomSheetDismissed(){
        mMetricEvent.incrementCounter(appendOrientation(BottomSheetMetricsEvent.WLBS_DISMISSED.getEventName()), 1.0);
    }

    public void logWishListBottomSheetVirtualShoppingListSelected(){
        mMetricEvent.incrementCounter(appendOrientation(BottomSheetMetricsEvent.WLBS_VIRTUAL_SHOPPING_LIST_SELECTED.getEventName()), 1.0);
    }

    public void logWishListBottomSheetVirtualWishListSelected(){
        mMetricEvent.incrementCounter(appendOrientation(BottomSheetMetricsEvent.WLBS_VIRTUAL_WISH_LIST_SELECTED.getEventName()), 1.0);
    }

    public void logWishListBottomSheetGiftListSelected(){
        mMetricEvent.incrementCounter(appendOrientation(BottomSheetMetricsEvent.WLBS_GIFT_LIST_SELECTED.getEventName()), 1.0);
    }

    public void logWishListBottomSheetOtherListSelected(){
        mMetricEvent.incrementCounter(appendOrientation(BottomSheetMetricsEvent.WLBS_OTHER_LIST_SELECTED.getEventName()), 1.0);
    }

    public void logWishListBottomSheetCreateAListSelected(){
        mMetricEvent.incrementCounter(appendOrientation(BottomSheetMetricsEvent.WLBS_CREATE_A_LIST_SELECTED.getEventName()), 1.0);
    }

    private String appendOrientation(String metricStr) {
        // Orientation is read when the event is logged, so a sheet shown in portrait and dismissed
        // in landscape counts wlbs_ap_shown:Portrait and wlbs_ap_canceled:Landscape; any value
        // other than portrait, including undefined, is labelled Landscape.
        return mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? metricStr
                + ":Portrait" : metricStr + ":Landscape";
    }
}
