package com.amazon.mShop.contextualActions.fabModels;

import com.amazon.mShop.contextualActions.FabContainerViewGroup;
import com.amazon.mShop.web.MShopWebView;

import javax.annotation.Nonnull;

/**
 * Handles the navigation events that act on a feature's FABs.
 */
public interface FabNavigationHandler {

    /**
     * Invoked on navigation to a new url.
     */
    void onForwardNavigation(@Nonnull final MShopWebView mShopWebView, final FabContainerViewGroup fabContainerViewGroup);

    /**
     * Invoked on navigation back to a previously visited url.
     */
    void onBackNavigation(@Nonnull final MShopWebView mShopWebView, final FabContainerViewGroup fabContainerViewGroup);

    /**
     * Invoked when a screen that is no web view is navigated to: the feature's FABs hide.
     */
    void handleNonWebViewNavigation();
}
