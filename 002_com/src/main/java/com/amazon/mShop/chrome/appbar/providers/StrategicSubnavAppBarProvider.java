package com.amazon.mShop.chrome.appbar.providers;

import com.amazon.mShop.chrome.SubnavService;
import com.amazon.mShop.chrome.appbar.AppBar;
import com.amazon.mShop.chrome.appbar.AppBarProvider;
import com.amazon.mShop.chrome.appbar.AppBarServiceContext;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Creates the subnav bar of the strategic store pages. A page asks for the bar with the page tag "strategic_subnav"; the bar needs the subnav
 * service injected and the subnav enabled.
 */
@Singleton
public class StrategicSubnavAppBarProvider implements AppBarProvider {
    static final String PAGE_TAG = "strategic_subnav";

    @Inject
    SubnavService subnavService;

    @Inject
    public StrategicSubnavAppBarProvider() {
    }

    @Override
    @Nullable
    public AppBar createAppBar(AppBarServiceContext appBarServiceContext) {
        return SubnavViewAppBar.forPageTag(appBarServiceContext, subnavService, PAGE_TAG);
    }
}
