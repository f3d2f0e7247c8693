/*
 * Keeps one subnav bar's visibility in step with navigation. updateUI checks the subnav switch and
 * the current activity's page tags, then passes the result to setVisible, which stores it and
 * notifies the top scrollable bar controller only when the value changes. setScopedDependencies
 * must run first: until it does, updateUI hides the bar and getView returns null. The view is
 * built once through the subnav service and then reused.
 */
package com.amazon.mShop.rendering;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.extensions.BarExtension;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManager;
import com.amazon.mShop.chrome.extensions.UpdateNotificationAggregatedListener;
import com.amazon.mShop.chrome.pagetag.PageTagService;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.amazon.platform.service.ShopKitProvider;
import com.google.android.material.appbar.AppBarLayout;

/**
 * A subnav bar in the top scrollable bar: it shows while the current page carries its page tag
 * and the subnav is enabled, and tells the top scrollable bar when it shows or hides.
 */
abstract class TopScrollableSubnavBar implements BarExtension.TopScrollable,
        ChromeExtensionManager.ScopedDependenciesAware {
    /**
     * Compared as a whole element against the current page's tag collection, not as a substring.
     */
    private final String mPageTag;
    private final UpdateNotificationAggregatedListener<BarExtension.TopScrollable> mTopScrollableBarController;
    private ChromeExtensionManager.ExtensionDependencies mDependencies;
    private View mView;
    private boolean mIsVisible;

    TopScrollableSubnavBar(final String pageTag,
            final UpdateNotificationAggregatedListener<BarExtension.TopScrollable> topScrollableBarController) {
        mPageTag = pageTag;
        mTopScrollableBarController = topScrollableBarController;
    }

    @Override
    public void setScopedDependencies(final ChromeExtensionManager.ExtensionDependencies dependencies) {
        mDependencies = dependencies;
    }

    /**
     * Shows the bar when the page of the current activity carries this bar's page tag.
     */
    public void updateUI(final NavigationStateChangeEvent event) {
        // Missing dependencies and a disabled subnav both lead here, so a bar whose dependencies
        // are not yet set stays hidden.
        if (mDependencies == null || !mDependencies.getSubnavService().isSubnavEnabled()) {
            setVisible(false);
            return;
        }
        final Activity activity = mDependencies.getContextService().getCurrentActivity();
        // A null current activity hides the bar before the page tag service is asked.
        setVisible(activity != null && ShopKitProvider.getService(PageTagService.class)
                .getPageTagContext(activity).getTags().contains(mPageTag));
    }

    @Override
    public View getView(final Context context) {
        // Built lazily and cached. A call made before the dependencies are set returns null
        // without caching anything, so a later call can still build the view.
        if (mView == null && mDependencies != null) {
            mView = mDependencies.getSubnavService().createSubnav(context);
        }
        return mView;
    }

    @Override
    public int getHeightInPixels(final Resources resources) {
        return resources.getDimensionPixelSize(R.dimen.subnav_height);
    }

    @Override
    public int getContentAffinity() {
        return 0;
    }

    @Override
    public int getScrollFlags() {
        // With these AppBarLayout flags, the bar scrolls away with the content and comes back on
        // any scroll toward the top.
        return AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS;
    }

    @Override
    public boolean isVisible() {
        return mIsVisible;
    }

    @Override
    public void setVisible(final boolean visible) {
        // Returning early on an unchanged value means the controller hears only real changes. For
        // example, if updateUI runs on three navigations that all carry the tag, the controller is
        // notified once.
        if (visible == mIsVisible) {
            return;
        }
        mIsVisible = visible;
        // The controller may be null; in that case the state still changes and no one is told.
        if (mTopScrollableBarController != null) {
            mTopScrollableBarController.onExtensionUpdated(this);
        }
    }
}
