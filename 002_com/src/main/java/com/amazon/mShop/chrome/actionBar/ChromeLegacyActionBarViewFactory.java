/*
 * Returns the action bar view for a context. A view supplied by the lower navi bar helper wins;
 * without one, the code inflates a layout chosen by whether the CXI experience is on.
 */
package com.amazon.mShop.chrome.actionbar;

import android.content.Context;
import android.view.View;

import com.amazon.mShop.chrome.R;
import com.amazon.mShop.lowerNaviBar.LowerNaviBarHelper;

public class ChromeLegacyActionBarViewFactory {
    public static View getActionBarView(final Context context) {
        View actionBarView = LowerNaviBarHelper.getChromeActionBarViewForLowerNaviBarMode(context);
        if (actionBarView != null) {
            return actionBarView;
        }

        // Both layouts are inflated with a null root, so the returned view is unattached and the
        // caller must add it to a parent.
        if (ActionBarUtils.isCXIExperience()) {
            actionBarView = View.inflate(context, R.layout.configurable_action_bar, null);
        } else {
            actionBarView = View.inflate(context, R.layout.chrome_action_bar, null);
        }
        return actionBarView;
    }
}
