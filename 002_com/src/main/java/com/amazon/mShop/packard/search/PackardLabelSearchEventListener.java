package com.amazon.mShop.packard.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amazon.mShop.packard.GlowSubNavBar;
import com.amazon.mShop.packard.R;
import com.amazon.mShop.search.SearchActivityEventListener;
import com.amazon.mShop.startup.BaseActivity;

/**
 * On search pages whose Glow bar stands above the refinement bar, the bar does not refresh when
 * it is shown: each rendered page of results refreshes its label instead.
 */
public class PackardLabelSearchEventListener implements SearchActivityEventListener {

    @Override
    public void searchEntryViewVisible(BaseActivity activity) {
    }

    @Override
    public void searchEntryViewHidden(BaseActivity activity) {
    }

    @Override
    public void resultItemBuilt(BaseActivity activity, ViewGroup resultItem, ImageView imageView, String asin) {
    }

    @Override
    public void searchPageRenderCompleted(BaseActivity activity, View searchResultView) {
        View bar = activity.findViewById(R.id.glow_sub_nav_bar_view);
        if (bar instanceof GlowSubNavBar) {
            ((GlowSubNavBar) bar).refresh(false);
        }
    }
}
