/*
 * Hamburger menu button, found by chrome_action_bar_burger; a click toggles the side drawer.
 */
package com.amazon.mShop.chrome.actionbar;

import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.R;

/**
 * ActionBar Hamburger menu controller.
 */
public class HamburgerViewController extends ConfigurableActionBarItemViewController {
    @Override
    protected View findView(final ViewGroup root) {
        return root.findViewById(R.id.chrome_action_bar_burger);
    }

    @Override
    protected String getRefMarker() {
        return "nav_c_m";
    }

    @Override
    protected String getNexusItemId() {
        return "hamburger";
    }

    /**
     * Replaces the base handling entirely, so hasClickEnabled, closeDrawerAndExecute and navigate
     * are skipped; the base click listener still logs metrics afterwards.
     */
    @Override
    protected void handleClick(final AmazonActivity activity, final View rootView) {
        activity.getGNODrawer().toggle();
    }

    @Override
    protected String getContentDescriptorResourceId() {
        return "com.amazon.mShop.android.lib:string/open_side_panel";
    }
}
