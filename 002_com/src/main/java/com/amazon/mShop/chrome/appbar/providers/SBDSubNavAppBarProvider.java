package com.amazon.mShop.chrome.appbar.providers;

import com.amazon.mShop.chrome.SubnavService;
import com.amazon.mShop.chrome.appbar.AppBar;
import com.amazon.mShop.chrome.appbar.AppBarProvider;
import com.amazon.mShop.chrome.appbar.AppBarServiceContext;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Creates the subnav bar of the shop-by-department pages. A page asks for the bar with the page tag "sbd_subnav"; the bar needs the subnav
 * service injected and the subnav enabled.
 */
@Singleton
public class SBDSubNavAppBarProvider implements AppBarProvider {
    static final String PAGE_TAG = "sbd_subnav";

    @Inject
    SubnavService subnavService;

    @Inject
    public SBDSubNavAppBarProvider() {
    }

    @Override
    @Nullable
    public AppBar createAppBar(AppBarServiceContext appBarServiceContext) {
        return SubnavViewAppBar.forPageTag(appBarServiceContext, subnavService, PAGE_TAG);
    }
}
