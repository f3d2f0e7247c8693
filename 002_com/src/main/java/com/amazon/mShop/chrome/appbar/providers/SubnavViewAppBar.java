package com.amazon.mShop.chrome.appbar.providers;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.appbar.AppBar;

/**
 * An app bar that shows one view across the page at the subnav's height.
 */
class SubnavViewAppBar implements AppBar {
    private final View mView;

    SubnavViewAppBar(Context context, View view) {
        mView = view;
        if (mView != null) {
            mView.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelSize(R.dimen.subnav_height)));
        }
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public boolean isVisible() {
        return mView != null;
    }
}
