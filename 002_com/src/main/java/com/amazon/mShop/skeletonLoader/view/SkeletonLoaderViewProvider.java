/*
 * Holds at most one skeleton loader in a process-wide singleton and picks its kind from experiment
 * treatments. initSkeletonLoaderView checks the generic treatment first and falls back to the
 * gateway treatment, then replaces or clears the held loader. getSkeletonLoaderView returns the
 * loader only for a matching page type, and hideViewsAndReset discards it and drops it.
 * Construction is timed by a latency event that is ended afterwards.
 */
package com.amazon.mShop.skeletonLoader.view;

import android.content.Context;

import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.mShop.net.NetInfo;
import com.amazon.mShop.skeletonLoader.utils.CSMTagUtils;
import com.amazon.mShop.skeletonLoader.utils.WebLabUtils;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Optional;

/**
 * A provider class to initialize and return appropriate skeleton loader view based on
 * current weblab assignments
 */
public class SkeletonLoaderViewProvider {

    private SkeletonLoaderView mSkeletonLoaderView;

    private SkeletonLoaderViewProvider() {}

    private static SkeletonLoaderViewProvider mProviderInstance;
    /**
     * Created lazily on the first call and then reused by every caller.
     */
    public static SkeletonLoaderViewProvider getInstance() {
        if (mProviderInstance == null) {
            mProviderInstance = new SkeletonLoaderViewProvider();
        }
        return mProviderInstance;
    }

    /**
     * Get skeletonLoaderView for PageType
     * @param pageType Page Type for which skeleton loader was initiated.
     * @return SkeletonLoaderView
     */
    public Optional<SkeletonLoaderView> getSkeletonLoaderView(String pageType) {
        // The comparison ignores case, so "Gateway" matches a loader made for "gateway". A
        // discarded loader has no page type, so it never matches.
        if (mSkeletonLoaderView != null &&  mSkeletonLoaderView.getPageType().isPresent() &&
                pageType.equalsIgnoreCase(mSkeletonLoaderView.getPageType().get())) {
            return Optional.ofNullable(mSkeletonLoaderView);
        }
        return Optional.empty();
    }

    /**
     * Initialize design for specific pageType. Get weblab treatment and initialize appropriate skeletonLoaderView.
     * @param context current context
     * @param pageType pageType
     */
    public void initSkeletonLoaderView(Context context, String pageType) {

        EventLogger.Event initObserver = null;

        // Generic weblab
        String genericWeblabTreatment = WebLabUtils.getGenericWeblabTreatmentForPage(pageType);
        // The page is tagged with the generic treatment before branching. The last argument is
        // true here and false for the gateway treatment below.
        CSMTagUtils.getInstance().markPageToBeTagged(pageType, genericWeblabTreatment, true);
        if (WebLabUtils.isGenericWeblabTreatmentBucket(genericWeblabTreatment)) {
            // Continue with no skeleton loader if the user is on Wifi and in generic treatment T5
            if(genericWeblabTreatment.equalsIgnoreCase("T5")
                    && NetInfo.getNetworkType().equalsIgnoreCase("wifi")) {
                // Generic T5 on wifi records a mark, clears the loader and returns before any init
                // timer starts, so no event is left open.
                ShopKitProvider.getService(StartupLatencyLogger.class).
                        mark("SkeletonLoader.generic.not.initialized.network.wifi." + pageType);
                mSkeletonLoaderView = null;
                return;
            }
            initObserver = ShopKitProvider.getService(StartupLatencyLogger.class).
                    start("SkeletonLoader.init.genericimgview." + pageType);
            // T2 builds the generic image loader without the post-visual-state hide. Every other
            // generic bucket enables it, so that loader is discarded once the web page reports its
            // first visual state.
            if(genericWeblabTreatment.equalsIgnoreCase("T2")) {
                mSkeletonLoaderView = new SkeletonLoaderImageView(context, pageType, false, true);
            }
            else {
                mSkeletonLoaderView = new SkeletonLoaderImageView(context, pageType, true, true);
            }
        }
        // Gateway weblab
        else {
            String weblabTreatment = WebLabUtils.getWeblabTreatmentForPage(pageType);
            CSMTagUtils.getInstance().markPageToBeTagged(pageType, weblabTreatment, false);
            // Unlike the generic branch, matching here is case-sensitive. T2 gives the image
            // loader, T3 the web view loader, and Control or any other value leaves no loader.
            switch (weblabTreatment) {
                case "T2":
                    initObserver = ShopKitProvider.getService(StartupLatencyLogger.class).
                            start("SkeletonLoader.init.imgview." + pageType);
                    mSkeletonLoaderView = new SkeletonLoaderImageView(context, pageType,false, false);
                    break;
                case "T3":
                    initObserver = ShopKitProvider.getService(StartupLatencyLogger.class).
                            start("SkeletonLoader.init.webview." + pageType);
                    mSkeletonLoaderView = new SkeletonLoaderWebView(context, pageType,false, false);
                    break;
                case "Control":
                default:
                    mSkeletonLoaderView = null;
                    break;
            }
        }

        // Observer
        if (initObserver!= null) {
            // The event is non-null only when a loader was constructed, so Control and unknown
            // treatments have nothing to end.
            initObserver.end();
        }
    }

    /**
     * Discard all the views and reset provider state
     */
    public void hideViewsAndReset() {
        // Discarding hides and detaches the view before the reference is dropped. With nothing
        // held, this does nothing.
        if (mSkeletonLoaderView != null) {
            mSkeletonLoaderView.discardSkeletonLoaderView();
            mSkeletonLoaderView = null;
        }
    }
}
