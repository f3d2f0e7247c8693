package com.amazon.mShop.chrome.appbar.providers;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.SubnavService;
import com.amazon.mShop.chrome.appbar.AppBar;
import com.amazon.mShop.chrome.appbar.AppBarServiceContext;
import com.amazon.mShop.chrome.pagetag.PageTagService;
import com.amazon.platform.service.ShopKitProvider;

import javax.annotation.Nullable;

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

    /**
     * The subnav bar for a page that carries the given page tag, or null when the subnav service is not
     * injected, the subnav is off, or the page does not ask for the bar.
     */
    @Nullable
    static AppBar forPageTag(AppBarServiceContext appBarServiceContext, @Nullable SubnavService subnavService,
            String pageTag) {
        if (subnavService == null || !subnavService.isSubnavEnabled()
                || !ShopKitProvider.getService(PageTagService.class)
                        .getPageTagContext(appBarServiceContext.getContext()).getTags().contains(pageTag)) {
            return null;
        }
        return new SubnavViewAppBar(appBarServiceContext.getContext(),
                subnavService.createSubnav(appBarServiceContext.getContext()));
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
