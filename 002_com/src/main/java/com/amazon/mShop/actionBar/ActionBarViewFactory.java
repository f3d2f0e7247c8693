/*
 * Supplies the action bar view, preferring the one from the lower navigation bar helper.
 */
package com.amazon.mShop.actionBar;

import android.content.Context;
import android.view.View;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.lowerNaviBar.LowerNaviBarHelper;

@Deprecated
public class ActionBarViewFactory {

    public static View getActionBarView(Context context) {
        View view = LowerNaviBarHelper.getActionBarForLowerNaviBarMode(context);
        // A null result falls back to inflating action_bar_custom_v2 with no parent view.
        if (view == null) {
            view = View.inflate(context, R.layout.action_bar_custom_v2, null);
        }

        return view;
    }

}
