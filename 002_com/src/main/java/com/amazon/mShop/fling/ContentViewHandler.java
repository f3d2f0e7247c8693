/*
 * Keeps the content view's bottom margin in step with the fling tray so the tray does not cover
 * content. The margin equals the tray height while the tray is visible and expanded, and is zero
 * otherwise. Three event sources drive it: tray visibility changes, navigation drawer slides, and
 * views pushed or popped in the activity. Each path edits the shared layout params in place and
 * then requests a layout. The last drawer slide offset is stored so delayed work can tell whether
 * the drawer has since opened.
 */
package com.amazon.mShop.fling;

import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.R;
import com.amazon.windowshop.fling.FlingViewStatusListener;
import com.amazon.windowshop.fling.fling.FlingManager;
import com.amazon.mShop.fling.util.FlingUtil;
import com.amazon.mShop.gno.GNODrawer;

/**
 * This class is responsible for handling the visibility of the content view bottom margin
 */
public class ContentViewHandler implements AmazonActivity.AmazonActivityViewObserver,
        FlingViewStatusListener, GNODrawer.GNODrawerListener {

    private final View mContentView;
    private RelativeLayout.LayoutParams mContentViewLayoutParams;
    private FlingManager mFlingManager;

    private final int mPageTransitionDuration;
    private final int mTrayHeight;

    private float mDrawerSlideOffset;

    public ContentViewHandler(View contentView, FlingManager flingManager, Resources resources) {
        mContentView = contentView;
        mFlingManager = flingManager;

        // The tray height is read once here, so later changes to the tray height are not picked
        // up.
        mTrayHeight = mFlingManager.getFlingHeight();

        // The cast requires the content view to sit in a RelativeLayout. These params are edited
        // in place afterwards, so each change needs requestLayout to take effect.
        mContentViewLayoutParams = (RelativeLayout.LayoutParams) mContentView.getLayoutParams();
        mPageTransitionDuration = resources.getInteger(R.integer.animation_default_duration);
    }

    @Override
    public void onFlingViewChanged(boolean visible, boolean collapsed) {
        // A hidden or collapsed tray takes no space, so the margin drops to zero.
        if (!visible || collapsed) {
            setContentViewBottomMargin(0);
        } else {
            if (Build.VERSION.SDK_INT != 19) {
                setContentViewBottomMargin(mTrayHeight);
            } else { // On API 19 the bottom margin is restored after a delay.
                recoverBottomMarginAfterDelay();
            }
        }
    }

    @Override
    public void onDrawerWillOpen(final GNODrawer drawer) {
        //Do nothing
    }

    @Override
    public void onDrawerOpened(final GNODrawer drawer) {
        //Do nothing
    }

    @Override
    public void onDrawerClosed(final GNODrawer drawer) {
        //Do nothing
    }

    @Override
    public void onDrawerSlide(GNODrawer drawer, float slideOffset) {

        // The offset is stored before the early return, so the delayed margin recovery sees the
        // latest offset even while the tray is hidden.
        mDrawerSlideOffset = slideOffset;

        // While the tray is hidden on this page, neither the margin nor the tray's own slide
        // handling is touched.
        if (mFlingManager.isHiddenInCurrentPage()) {
            return;
        }

        //If the offset of the drawer is 0, the drawer is fully closed.
        if (slideOffset == 0.0f)  {
            //If it's not collapsed and visible, it needs to recover the bottom margin
            if (!mFlingManager.isCollapsed() &&
                    mFlingManager.isVisible()) {
                mContentViewLayoutParams.setMargins(0, 0, 0, mTrayHeight);
                mContentView.requestLayout();
            }

            mFlingManager.enableNotification();
        } else {
            // The drawer is sliding, so the bottom margin needs to be 0
            if (mContentViewLayoutParams.bottomMargin != 0) {
                mContentViewLayoutParams.setMargins(0, 0, 0, 0);
                mContentView.requestLayout();

                // Notifications are disabled only on the first slide step that finds a nonzero
                // margin, because later steps already see a margin of zero.
                mFlingManager.disableNotification();
            }
        }

        // The offset is forwarded to the tray on every call, whether the drawer is closed or
        // sliding.
        mFlingManager.onSlide(slideOffset);

    }

    @Override
    public void onViewPushed(View view) {
        if (!FlingUtil.isFLingSupportOnView(view)) {
            toggleFlingViews(FlingManager.TraySlide.SLIDE_OFF, true);
        }
    }

    @Override
    public void onViewPopped(View removedView, View topView) {
        final boolean isSupport = FlingUtil.isFLingSupportOnView(topView);
        if (isSupport) {
            toggleFlingViews(FlingManager.TraySlide.SLIDE_ON, true);
        }
    }

    public void toggleFlingViews(final FlingManager.TraySlide traySlide, final boolean animate) {
        final boolean isHiddenInCurrentPage = mFlingManager.isHiddenInCurrentPage();
        //Don't toggle it if it's already in the proper state
        if ((isHiddenInCurrentPage && traySlide == FlingManager.TraySlide.SLIDE_OFF) ||
                (!isHiddenInCurrentPage && traySlide == FlingManager.TraySlide.SLIDE_ON)) {
            return;
        }
        // A collapsed tray is never animated, even when animate is true.
        final boolean shouldAnimate = (animate && !mFlingManager.isCollapsed());

        if (traySlide == FlingManager.TraySlide.SLIDE_OFF) {
            // Sliding off clears the margin and dismisses notifications at once, before the tray
            // moves, whether or not it animates.
            mContentViewLayoutParams.setMargins(0, 0, 0, 0);
            mContentView.requestLayout();
            mFlingManager.dismissAllNotifications();
        }

        if (shouldAnimate) {
            // The tray move waits one page transition so it follows the page animation; for
            // example, a 300 ms resource value delays it by 300 ms.
            new android.os.Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        mFlingManager.toggleFlingViews(traySlide, shouldAnimate);
                    }
                },
                mPageTransitionDuration);
        } else {
            mFlingManager.toggleFlingViews(traySlide, shouldAnimate);
        }
    }

    public void recoverBottomMarginAfterDelay() {
        final Handler handler = new Handler();
        // The delay is twice the transition, so a 300 ms transition gives 600 ms.
        int delay = mPageTransitionDuration * 2;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // State is checked again when the task runs, because the tray or drawer may have
                // changed during the delay; a nonzero drawer offset means the drawer is not fully
                // closed.
                if (mFlingManager.isHiddenInCurrentPage() || !mFlingManager.isVisible()
                        || mFlingManager.isCollapsed() || mDrawerSlideOffset != 0.0f ) {
                    return;
                }

                setContentViewBottomMargin(mTrayHeight);
            }
        }, delay);
    }

    public int getContentViewBottomMargin() {
        return mContentViewLayoutParams.bottomMargin;
    }

    public void setContentViewBottomMargin(int bottomMargin) {
        // Left, top and right margins are forced to zero, so any other margins set on the view are
        // lost.
        mContentViewLayoutParams.setMargins(0, 0, 0, bottomMargin);
        mContentView.requestLayout();
    }

}
