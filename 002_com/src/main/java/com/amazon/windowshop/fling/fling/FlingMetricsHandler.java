/*
 * Sends Fling UI events to the metrics binding held by FlingBindingManager, tagging each event
 * with a fixed reftag prefix and, for item events, the item's own ref tag. Most events go through
 * the plain log call; item additions also pass the page type that initContext reads from the
 * current activity, which stays null until initContext has run.
 */
package com.amazon.windowshop.fling.fling;

import android.app.Activity;
import android.content.Context;

import com.amazon.mShop.fling.FlingBindingManager;
import com.amazon.windowshop.fling.tray.item.TrayItem;

/**
 * FlingMetricsHandler is a singleton class that logs metrics for Fling activity
 */
public class FlingMetricsHandler {

    /**
     * Single shared instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static FlingMetricsHandler sFlingMetricsHandler = null;
    private String mPageType;

    public static FlingMetricsHandler getInstance() {
        if (sFlingMetricsHandler == null) {
            sFlingMetricsHandler = new FlingMetricsHandler();
        }
        return sFlingMetricsHandler;
    }

    public void initContext(Context context) {
        // The context is cast to Activity, so passing any other Context throws ClassCastException.
        mPageType = FlingBindingManager.getInstance().binding().bMetrics.getPageType((Activity) context);
    }

    private FlingMetricsHandler() { }

    public void onFlingUncollapsed() {
        log("flg_unc_", "");
    }

    public void onFlingOpened() {
        log("flg_shw_", "");
    }

    public void onLearnMoreFinishClicked() {
        log("flg_tut_fns_", "");
    }

    public void onLocaleChanged() {
        log("flg_loc_cng_", "");
    }

    public void onItemClicked(final TrayItem trayItem) {
        // Nothing is logged unless the item, its product info and its ref tag are all present.
        if (trayItem != null && trayItem.getProductInfo() != null && trayItem.getProductInfo().getRefTag() != null) {
            log("flg_itm_clk_", trayItem.getProductInfo().getRefTag());
        }
    }

    public void onItemAdded(final TrayItem trayItem) {
        if (trayItem != null && trayItem.getProductInfo() != null && trayItem.getProductInfo().getRefTag() != null) {
            // Only item additions are logged with the page type cached by initContext.
            logByPageType("flg_itm_a_", trayItem.getProductInfo().getRefTag(), mPageType);
        }
    }

    /**
     * The binding is looked up again on each call rather than kept in a field.
     */
    private static void logByPageType(String reftagPrefix, String refTag, String pageType) {
        FlingBindingManager.getInstance().binding().bMetrics.logByPageType(reftagPrefix, refTag, pageType);
    }

    private static void log(String reftagPrefix, String refTag) {
        FlingBindingManager.getInstance().binding().bMetrics.log(reftagPrefix, refTag);
    }
}
