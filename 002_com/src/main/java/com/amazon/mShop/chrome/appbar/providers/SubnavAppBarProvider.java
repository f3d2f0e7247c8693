/*
 * Supplies an app bar holding the subnav view only when the injected SubnavService reports the
 * subnav enabled, the context is an MShopWebActivity, and the top fragment of that activity's
 * fragment stack is a GatewayFragment; in every other case createAppBar returns null. The inner
 * bar builds its view through the outer provider's injected service field, so mSubnavService must
 * be injected before createAppBar is called.
 */
package com.amazon.mShop.chrome.appbar.providers;

import android.content.Context;
import androidx.fragment.app.Fragment;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.SubnavService;
import com.amazon.mShop.chrome.appbar.AppBar;
import com.amazon.mShop.chrome.appbar.AppBarProvider;
import com.amazon.mShop.chrome.appbar.AppBarServiceContext;
import com.amazon.mShop.web.GatewayFragment;
import com.amazon.mShop.web.MShopWebActivity;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Creates a subnav app bar when
 * the Subnav is enabled
 */
@Singleton
public class SubnavAppBarProvider implements AppBarProvider {

    @Inject
    SubnavService mSubnavService;

    @Inject
    public SubnavAppBarProvider() {
    }

    @Override
    public AppBar createAppBar(final AppBarServiceContext appBarServiceContext) {
        if (mSubnavService.isSubnavEnabled()
                && appBarServiceContext.getContext() instanceof MShopWebActivity) {
            MShopWebActivity webActivity = (MShopWebActivity) appBarServiceContext.getContext();

            // Without a fragment stack there is no top fragment to check, so no bar is offered.
            if (webActivity.getFragmentStack() == null) {
                return null;
            }
            Fragment fragment = webActivity.getFragmentStack().peekFragment();
            // Only the gateway page gets the subnav
            if (fragment instanceof GatewayFragment) {
                return new SubnavAppbar(webActivity);
            }
        }

        return null;
    }

    /**
     * A non-static inner class, so it reaches the enclosing provider's mSubnavService when
     * building its view.
     */
    private class SubnavAppbar implements AppBar {

        private View mSubnavView;

        private SubnavAppbar(Context context) {
            mSubnavView = mSubnavService.createSubnav(context);
            // Height comes from the subnav_height dimension resource converted to pixels, while
            // width fills the parent.
            int subnavHeight = context.getResources()
                    .getDimensionPixelSize(R.dimen.subnav_height);
            mSubnavView.setLayoutParams(
                    new LinearLayoutCompat.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, subnavHeight));
        }

        @Override
        public View getView() {
            return mSubnavView;
        }

        @Override
        public boolean isVisible() {
            // Visibility depends only on whether a subnav view is held.
            return mSubnavView != null;
        }
    }
}
