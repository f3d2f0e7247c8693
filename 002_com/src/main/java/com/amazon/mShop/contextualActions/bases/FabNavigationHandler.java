package com.amazon.mShop.contextualActions.bases;

import com.amazon.mShop.contextualActions.FabContainerViewGroup;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.platform.extension.web.PageLoadEvent;

import javax.annotation.Nonnull;

/**
 * Interface that is responsible to handle all possible navigation events that will trigger any
 * action on the FabView layer
 */
public interface FabNavigationHandler extends com.amazon.mShop.contextualActions.fabModels.FabNavigationHandler {
    /**
     * Invoked on navigation to a new url.
     *
     * @param mShopWebView the newly navigated web view
     */
    void onForwardNavigation(@Nonnull final MShopWebView mShopWebView, final FabContainerViewGroup fabContainerViewGroup);

    /**
     * Invoked on navigation back to a previously visited url.
     *
     * @param mShopWebView the newly navigated web view
     */
    void onBackNavigation(@Nonnull final MShopWebView mShopWebView, final FabContainerViewGroup fabContainerViewGroup);

    /**
     * onPageLoadCompletion will be invoked when a load is finished
     *
     * @param data PageLoadEvent data
     */
    void onPageLoadCompletion(final PageLoadEvent data);

    /**
     * During the course of the user journey, a non webView can be navigated to. In this case, any
     * fab related to this page should be hidden.
     */
    void handleNonWebViewNavigation();
}
