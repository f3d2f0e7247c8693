package com.amazon.mShop.skeletonLoader.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.mShop.skeletonLoader.utils.MetricUtils;
import com.amazon.mShop.skeletonLoader.utils.MinervaMetricsUtils;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Optional;

/**
 * Skeleton Loader view abstract class
 */
public abstract class SkeletonLoaderView {

    private String mPageType;

    /**
     * Skeleton loader view state
     */
    public enum State {
        EMPTY,
        CREATED,
        VISIBLE
    }

    private State mState;
    protected View mLoaderView;
    private EventLogger.Event mShowDurationEvent;

    private Boolean mEnablePostVisualStateHide;

    // Maximum duration to display the skeleton loader in milliseconds.
    // If hide is not triggered from Application, hide skeleton loader view after this duration.
    private static final Integer DISPLAY_TIMEOUT_MILLIS = 7000;

    SkeletonLoaderView(Context context, String pageType, Boolean enablePostVisualStateHide,
                       Boolean isGeneric) {
        mState = State.EMPTY;
        mShowDurationEvent = null;
        mEnablePostVisualStateHide = enablePostVisualStateHide;
        // The page type must be set before createView runs, because subclass createView reads it
        // and returns null without it.
        mPageType = pageType;
        // createView is an overridden method called from this constructor, so subclass fields are
        // not yet initialized when it runs.
        mLoaderView = createView(context, isGeneric);
        // With no view, the state stays EMPTY and showInViewGroup only logs view_not_created.
        if(mLoaderView != null) {
            setState(State.CREATED);
            MetricUtils.logDCMCounter("create_view_" + pageType);
            MinervaMetricsUtils.recordCounterMetric("create_view", Optional.of(pageType));
        }
    }

    public Optional<String> getPageType(){
        return Optional.ofNullable(mPageType);
    }

    /**
     * Discard skeleton loader view will reset all information and detach mLoaderView from its Viewgroup if any.
     */
    public void discardSkeletonLoaderView() {
        if (mLoaderView != null) {

            // Hide current mLoaderView
            mLoaderView.setVisibility(View.GONE);

            //End show duration timer if exists (State.VISIBLE)
            if (mShowDurationEvent != null) {
                mShowDurationEvent.end();
            }

            // Remove current mLoaderView from parent view group
            if (mLoaderView.getParent() != null) {
                if (mLoaderView.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) mLoaderView.getParent();
                    parent.removeView(mLoaderView);
                }
            }

            // The state is read before the reset below sets it to EMPTY, so hide_view is counted
            // only for a loader that was shown.
            if (getState() == State.VISIBLE) {
                MetricUtils.logDCMCounter("hide_view_" + getPageType().orElse("unknown"));
                MinervaMetricsUtils.recordCounterMetric("hide_view", getPageType());
            }
        }
        // reset all information
        mPageType = null;
        // After this reset, showInViewGroup returns early, so each instance is shown at most once.
        // A second discard only repeats the reset.
        mLoaderView = null;
        mShowDurationEvent = null;
        setState(State.EMPTY);
    }

    /**
     * Get current state for skeleton loader view
     * @return Current state
     */
    public State getState() {
        return mState;
    }

    /**
     * Set current state for skeleton loader view
     * @param state Current state
     */
    private void setState(State state) {
        mState = state;
    }

    /**
     * Show in view group
     * @param containerView View group for displaying skeleton loader view
     */
    public void showInViewGroup(ViewGroup containerView, MASHWebView mView) {

        if (!getPageType().isPresent()) {
            return;
        }
        // This also stops a second timeout and callback from being registered for the same
        // showing.
        if (getState() == State.VISIBLE) {
            return;
        }

        // The flag is unboxed here, so it must not be null. The callback discards the loader once
        // mView's content at this point is ready to draw.
        if (mEnablePostVisualStateHide) {
            mView.postVisualStateCallback(0, new WebView.VisualStateCallback() {
                @Override
                public void onComplete(long requestId) {
                    // The VISIBLE check also guards the get() calls, because a discarded loader
                    // has no page type.
                    if (getState() == State.VISIBLE) {
                        MetricUtils.logDCMCounter("hide_view_post_visual_state_" + getPageType().get());
                        MinervaMetricsUtils.recordCounterMetric("hide_view_post_visual_state", getPageType());
                        ShopKitProvider.getService(StartupLatencyLogger.class).
                                mark("SkeletonLoader.hide.view.post.visual.state." + getPageType().get());
                    }
                    discardSkeletonLoaderView();
                }
            });
        }

        // Add current mLoaderView to parent view
        if (getState() == State.CREATED) {
            containerView.addView(mLoaderView);
            mLoaderView.setVisibility(View.VISIBLE);
            mShowDurationEvent = ShopKitProvider.getService(StartupLatencyLogger.class).
                    start("SkeletonLoader.show." + getPageType().get());
            setState(State.VISIBLE);
            mView.setFirstContentfulPaintTime(System.currentTimeMillis());

            // If hide is not triggered otherwise, make sure to hide it after the DISPLAY_TIMEOUT given.
            new Handler().postDelayed(() -> {
                if (getState() == State.VISIBLE) {
                    MetricUtils.logDCMCounter("hide_view_display_timeout_" + getPageType().get());
                    MinervaMetricsUtils.recordCounterMetric("hide_view_display_timeout", getPageType());
                    ShopKitProvider.getService(StartupLatencyLogger.class).
                            mark("SkeletonLoader.hide.view.display.timeout." + getPageType().get());
                }
                discardSkeletonLoaderView();
            }, DISPLAY_TIMEOUT_MILLIS);

            MetricUtils.logDCMCounter("show_view_" + getPageType().get());
            MinervaMetricsUtils.recordCounterMetric("show_view", getPageType());
        } else {
            MetricUtils.logDCMCounter("view_not_created_" + getPageType().get());
            MinervaMetricsUtils.recordCounterMetric("view_not_created", getPageType());
        }

    }

    /**
     * createView abstract method
     * @param context Current context
     * @param isGeneric GW skeleton generic flag
     * @return View
     */
    abstract View createView(Context context, Boolean isGeneric);
}
