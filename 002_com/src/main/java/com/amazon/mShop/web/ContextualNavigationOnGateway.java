package com.amazon.mShop.web;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.FragmentActivity;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.actionBar.ActionBarHelper;
import com.amazon.mShop.home.web.MShopWebHomeBar;
import com.amazon.mShop.ui.OnScrollChangeListenerCompat;
import com.amazon.mShop.util.WebUtils;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

/**
 * This implementation of {@link OnScrollChangeListenerCompat}
 * contains the necessary logic and animations for collapsing/expanding the web home bar on scroll.
 */
public class ContextualNavigationOnGateway implements OnScrollChangeListenerCompat {

    private View mActionBar;
    private MShopWebHomeBar mShopWebHomeBar;
    private boolean mWebHomeBarCollapsed;
    private MShopWebView mShopWebView;
    private int mThreshold;
    private int mWebViewHeight;
    private int mWebHomeBarHeight;
    private boolean mShowMiniNavBar;
    private boolean mScrollUp;
    private double mScrollUpperLimitToReleaseLock;
    private boolean mScrolledDownAndMetThreshold;
    private boolean mScrollLocked;
    private FragmentActivity activity;

    /**
     * Whether the feature is enabled for the current marketplace.
     */
    public static boolean isAutoHideEnabled() {
        return "A21TJRUUN4KGV"
                .equals(ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getObfuscatedId());
    }

    public void setmActionBar(final View actionBar) {
        mActionBar = actionBar;
    }

    public void setmShopWebHomeBar(final MShopWebHomeBar shopWebHomeBar) {
        mShopWebHomeBar = shopWebHomeBar;
    }

    public void setmShopWebView(final MShopWebView shopWebView) {
        mShopWebView = shopWebView;
    }

    public void setActivity(final FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * @return whether the home bar has collapsed and the mini navigation bar took its place
     */
    public boolean getShowMiniNavBar() {
        return mShowMiniNavBar;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // All three views must be set; until then scroll events are ignored.
        if (mShopWebHomeBar == null || mActionBar == null || mShopWebView == null) {
            return;
        }

        // Keeps the largest height seen. While collapsed the bar's height is animated to 0, and
        // expanding needs the full height as its target.
        mWebHomeBarHeight = Math.max(mShopWebHomeBar.getHeight(), mWebHomeBarHeight);
        mWebViewHeight = mShopWebView.getHeight();
        mThreshold = mActionBar.getHeight();
        // Scroll position past which the lock is released (140% of the threshold).
        mScrollUpperLimitToReleaseLock = Math.round(mThreshold * 1.4);
        // Not handling scrollX events right now
        mScrollUp = (scrollY > oldScrollY);
        //Release the lock once the user scrolls the webview to the top or a higher point in the web view scroll.
        if (scrollY == 0 || scrollY > mScrollUpperLimitToReleaseLock) {
            mScrollLocked = false;
        }
        // The lock is not released when an animation ends. It is released only at scrollY 0 or
        // beyond the 1.4x limit: with a 100px threshold that limit is 140.
        if (!mScrollLocked) {
            if (scrollY > mThreshold && mScrollUp && !mWebHomeBarCollapsed) {
                mScrolledDownAndMetThreshold = false;
                // The collapse grows the web view by the threshold (the action bar height), not by
                // the home bar height.
                final ValueAnimator collapsingAnimation = ValueAnimator.ofInt(mShopWebHomeBar.getHeight(), 0);
                // Current height of the web view when the expand/collapse animation are triggered.
                int height = mWebViewHeight;
                // height + threshold - when we trigger the expanding animation
                ValueAnimator expandingAnimation = ValueAnimator.ofInt(height, mWebViewHeight + mThreshold);
                expandOrCollapseView(v, expandingAnimation, 250); // Expand animation
                expandOrCollapseView(mShopWebHomeBar, collapsingAnimation, 250); // Collapse animation
                mWebHomeBarCollapsed = true;
                collapsingAnimation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Skipped if an expand has started since this collapse began, so the mini
                        // nav bar is not shown over an expanding bar.
                        if (!mScrolledDownAndMetThreshold) {
                            if (WebUtils.isGatewayContext(activity)) {
                                // The cast relies on gateway-context activities being
                                // AmazonActivity instances.
                                ActionBarHelper.showMiniNavBar((AmazonActivity) activity);
                            }
                            mShowMiniNavBar = true;
                        }
                    }
                });
                // Locking the scroll events when the expand/collapse animation is running
                mScrollLocked = true;
            } else if (scrollY < mThreshold && !mScrollUp && mWebHomeBarCollapsed) {
                ValueAnimator expandingAnimation = ValueAnimator.ofInt(mShopWebHomeBar.getHeight(), mWebHomeBarHeight);
                mScrolledDownAndMetThreshold = true;
                if (WebUtils.isGatewayContext(activity)) {
                    ActionBarHelper.hideMiniNavBar((AmazonActivity) activity);
                }
                expandOrCollapseView(mShopWebHomeBar, expandingAnimation, 250);
                expandingAnimation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The collapsed flag stays true until the expand finishes; the scroll lock
                        // prevents another collapse meanwhile.
                        mWebHomeBarCollapsed = false;
                        mShowMiniNavBar = false;
                    }
                });
                // Locking the scroll events when the expand/collapse animation is running
                mScrollLocked = true;
            }
        }
    }

    /**
     * This method runs the given expand or collapse animation on the height of the {@link View}.
     */
    private void expandOrCollapseView(final View v, ValueAnimator expandingAnimation, int duration) {
        addUpdateListener(v, expandingAnimation);
        expandingAnimation.setInterpolator(new DecelerateInterpolator());
        expandingAnimation.setDuration(duration);
        expandingAnimation.start();
    }

    private void addUpdateListener(
            final View list, ValueAnimator animationArg) {
        animationArg.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // Writes each animated int straight into the view's layout height. The
                        // view must already have LayoutParams.
                        int value = (Integer) valueAnimator
                                .getAnimatedValue();
                        ViewGroup.LayoutParams lp = list.getLayoutParams();
                        lp.height = value;
                        //set the updated layout params
                        list.requestLayout();
                    }
                }
        );
    }
}
