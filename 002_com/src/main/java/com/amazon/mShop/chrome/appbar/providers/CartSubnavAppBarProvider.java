package com.amazon.mShop.chrome.appbar.providers;

import com.amazon.mShop.chrome.SubnavService;
import com.amazon.mShop.chrome.appbar.AppBar;
import com.amazon.mShop.chrome.appbar.AppBarProvider;
import com.amazon.mShop.chrome.appbar.AppBarServiceContext;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Creates the subnav bar of the cart pages. While it shows, the cart icons of the action bar leave the cart page as it is. A page asks for the bar with the page tag "cart_subnav"; the bar needs the subnav
 * service injected and the subnav enabled.
 */
@Singleton
public class CartSubnavAppBarProvider implements AppBarProvider {
    static final String PAGE_TAG = "cart_subnav";

    @Inject
    SubnavService subnavService;

    @Inject
    public CartSubnavAppBarProvider() {
    }

    @Override
    @Nullable
    public AppBar createAppBar(AppBarServiceContext appBarServiceContext) {
        return SubnavViewAppBar.forPageTag(appBarServiceContext, subnavService, PAGE_TAG);
    }
}
