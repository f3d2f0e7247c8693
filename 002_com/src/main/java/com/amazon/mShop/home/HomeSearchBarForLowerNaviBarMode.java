/*
 * A home search bar whose ref marker logging depends on its host: inside an AmazonActivity it logs
 * through LowerNaviBarUtil with a marker chosen by the action bar theme, and elsewhere it uses the
 * HomeSearchBar default.
 */
package com.amazon.mShop.home;

import android.content.Context;
import android.util.AttributeSet;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.lowerNaviBar.LowerNaviBarUtil;

public class HomeSearchBarForLowerNaviBarMode extends HomeSearchBar {
    private final Context mContext;

    public HomeSearchBarForLowerNaviBarMode(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    // Inside an AmazonActivity we log the action bar refMarker,
    // otherwise the default refMarker is logged
    @Override
    public void logRefMarker() {
        if (mContext instanceof AmazonActivity) {
            // A dark action bar yields ActionBarSearchBarDark, otherwise ActionBarSearchBar.
            final String refMarker = LowerNaviBarUtil.useDarkActionBar()
                    ? "ActionBarSearchBarDark"
                    : "ActionBarSearchBar";
            LowerNaviBarUtil.logMetric((AmazonActivity)mContext, refMarker);
        } else {
            super.logRefMarker();
        }
    }

}
