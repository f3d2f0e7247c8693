/*
 * Counts fling user actions in a single shared metric event and hands that event to a metrics
 * factory for recording. Callers get the shared instance from getInstance and must call init with
 * an Activity before any log, send or reset call, because those calls use the factory, event and
 * activity that init sets. Each log method adds 1.0 to a counter named by a FlingMetricsEvent. An
 * orientation suffix taken from the activity at call time is appended to that name. sendMetric
 * records whatever has built up so far, and reset empties the event so the same instance can be
 * reused without another init.
 */
package com.amazon.windowshop.fling.metrics;

import android.app.Activity;
import android.content.res.Configuration;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsFactory;
import com.amazon.mShop.util.BuildUtils;

/**
 * Metrics logger class.
 *
 */
public class FlingMetricsLogger {
    /**
     * Stays null until the first getInstance call. After that, every caller shares this one logger
     * and therefore the same event and activity.
     */
    private static FlingMetricsLogger mInstance = null;

    /**
     * Built once in init as a concurrent event, and it gathers every counter increment until reset
     * clears it.
     */
    private MetricEvent mMetricEvent;
    private MetricsFactory mMetricsFactory;
    /**
     * Read only by appendOrientation. It is null until init runs, so logging before init fails on
     * this field.
     */
    private Activity mActivity; // we will use this to determine the orientation later, and add these as appendix to event name
                                // because we want to distinguish between landscape and portrait when sending numbers

    /**
     * Gets singleton instance of this
     */
    public static FlingMetricsLogger getInstance() {
        if (mInstance == null) {
            mInstance = new FlingMetricsLogger();
        }
        return mInstance;
    }

    /**
     * Needs to be called before any event is logged.
     */
    public void init (Activity activity) {
        // Putting the APK version name into the program name keeps counts from different app
        // versions apart.
        String apkVersion = BuildUtils.getVersionName(activity.getApplicationContext());
        String programName = "TorriFenPhone/Fling/" + apkVersion;

        mMetricsFactory = AndroidMetricsFactoryImpl.getInstance(activity);
        // "Fling" is passed as the event's source alongside the versioned program name.
        mMetricEvent = mMetricsFactory.createConcurrentMetricEvent(programName, "Fling");
        mActivity = activity;
    }

    public void sendMetric() {
        // This sends the event as it stands and does not clear it. Call reset afterward if the
        // next send should count only new actions.
        mMetricsFactory.record(mMetricEvent);
    }

    /**
     * Clears the existing MetricEvent instance instead of creating a new one
     */
    public void reset() {
        // Clearing keeps the same event object, so the factory and program name from init stay in
        // place.
        mMetricEvent.clear();
    }

    public void logFlingGestureConfirmed() {
        // Each log method adds exactly 1.0. In portrait this one increments
        // "flgs_ap_gesture_confirmed:Portrait".
        mMetricEvent.incrementCounter(appendOrientation(FlingMetricsEvent.GESTURE_CONFIRMED.getEventName()), 1.0);
    }

    public void logFlingGestureSendFinished() {
        mMetricEvent.incrementCounter(appendOrientation(FlingMetricsEvent.GESTURE_SEND_FINISH.getEventName()), 1.0);
    }

    public void logFlingGestureResetStarted() {
        mMetricEvent.incrementCounter(appendOrientation(FlingMetricsEvent.GESTURE_RESET_START.getEventName()), 1.0);
    }

    public void logFlingGesturePlaceholderInserted() {
        mMetricEvent.incrementCounter(appendOrientation(FlingMetricsEvent.GESTURE_PLACEHOLDER_INSERTED.getEventName()), 1.0);
    }

    public void logHideTray() {
        mMetricEvent.incrementCounter(appendOrientation(FlingMetricsEvent.TRAY_HIDE.getEventName()), 1.0);
    }

    public void logShowTray() {
        mMetricEvent.incrementCounter(appendOrientation(FlingMetricsEvent.TRAY_SHOW.getEventName()), 1.0);
    }

    public void logCollapseTray() {
        mMetricEvent.incrementCounter(appendOrientation(FlingMetricsEvent.TRAY_COLLAPSE.getEventName()), 1.0);
    }

    public void logExapndTray() {
        mMetricEvent.incrementCounter(appendOrientation(FlingMetricsEvent.TRAY_EXPAND.getEventName()), 1.0);
    }

    public void logChangeWishList() {
        mMetricEvent.incrementCounter(appendOrientation(FlingMetricsEvent.TA_CHANGE_LIST.getEventName()), 1.0);
    }

    public void logCreateWishListSucceeded() {
        mMetricEvent.incrementCounter(appendOrientation(FlingMetricsEvent.TA_CREATE_LIST_NEW_SUCCESS.getEventName()), 1.0);
    }

    public void logCreateWishListFailed() {
        mMetricEvent.incrementCounter(appendOrientation(FlingMetricsEvent.TA_CREATE_LIST_NEW_FAIL.getEventName()), 1.0);
    }

    public void logCreateWishListDismissed() {
        mMetricEvent.incrementCounter(appendOrientation(FlingMetricsEvent.TA_CREATE_LIST_NEW_DISMISSED.getEventName()), 1.0);
    }

    // Going to mark the page type in the event name so that we know where the items are coming from.
    public void logAddAnItem(String pageType) {
        // The page type goes before the orientation suffix. For example, "detail" in landscape
        // becomes "flgs_ap_item_added_detail:Landscape", and a null pageType gives plain
        // "flgs_ap_item_added:Landscape".
        String event = FlingMetricsEvent.TA_ITEM_ADDED.getEventName();
        if (pageType != null) {
            event += "_" + pageType;
        }
        mMetricEvent.incrementCounter(appendOrientation(event), 1.0);
    }

    public void logRemoveAnItem() {
        mMetricEvent.incrementCounter(appendOrientation(FlingMetricsEvent.TA_ITEM_REMOVED.getEventName()), 1.0);
    }

    public void logMoveAnItem() {
        mMetricEvent.incrementCounter(appendOrientation(FlingMetricsEvent.TA_ITEM_MOVED.getEventName()), 1.0);
    }

    public void logLongPressMenuInvoked() {
        mMetricEvent.incrementCounter(appendOrientation(FlingMetricsEvent.LONG_PRESS_MENU_INVOKED.getEventName()), 1.0);
    }

    public void logMainMenuInvoked() {
        mMetricEvent.incrementCounter(appendOrientation(FlingMetricsEvent.MAIN_MENU_INVOKED.getEventName()), 1.0);
    }

    public void logMenuCancelledViaButtonTap() {
        mMetricEvent.incrementCounter(appendOrientation(FlingMetricsEvent.MENU_CANCELED_VIA_BTN_TAP.getEventName()), 1.0);
    }

    public void logMenuCancelledViaOverlayTap() {
        mMetricEvent.incrementCounter(appendOrientation(FlingMetricsEvent.MENU_CANCELED_VIA_OVERLAY_TAP.getEventName()), 1.0);
    }

    public void logTutorialIntroduceFlingInvoked() {
        mMetricEvent.incrementCounter(appendOrientation(FlingMetricsEvent.TUT_INTRO_FLING_INVOKED.getEventName()), 1.0);
    }

    public void logTutorialIntroduceFlingMarked() {
        mMetricEvent.incrementCounter(appendOrientation(FlingMetricsEvent.TUT_INTRO_FLING_MARKED.getEventName()), 1.0);
    }

    /**
     * There is edge case that user can fling before Intro Fling tuto. The tutorial could be shown after the fling.
     * This method logs that such state has occurred.
     */
    public void logTutorialIntroduceFlingMarkedDueToUserFlingFirst() {
        // Counted under "flgs_ap_tut_if_ff_marked", apart from the normal intro-fling mark
        // counter.
        mMetricEvent.incrementCounter(appendOrientation(FlingMetricsEvent.TUT_INTRO_FLING_FIRST_FLING_MARKED.getEventName()), 1.0);
    }

    public void logTutorialFirstFlingInovoked() {
        mMetricEvent.incrementCounter(appendOrientation(FlingMetricsEvent.TUT_FIRST_FLING_INVOKED.getEventName()), 1.0);
    }

    public void logTutorialFirstFlingMarked() {
        mMetricEvent.incrementCounter(appendOrientation(FlingMetricsEvent.TUT_FIRST_FLING_MARKED.getEventName()), 1.0);
    }

    public void logTutorialRemoveItemInvoked() {
        mMetricEvent.incrementCounter(appendOrientation(FlingMetricsEvent.TUT_REMOVE_ITEM_INVOKED.getEventName()), 1.0);
    }

    public void logTutorialRemoveItemMarked() {
        mMetricEvent.incrementCounter(appendOrientation(FlingMetricsEvent.TUT_REMOVE_ITEM_MARKED.getEventName()), 1.0);
    }


    private String appendOrientation(String metricStr) {
        // Orientation is read again on every call, so rotating the device between two logs of the
        // same action splits them across two counters.
        int orientation = mActivity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            metricStr += ":Portrait";
        } else {
            metricStr += ":Landscape";
        }
        return metricStr;
    }
}
