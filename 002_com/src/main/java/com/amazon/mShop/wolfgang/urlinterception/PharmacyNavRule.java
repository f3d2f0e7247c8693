/*
 * Handles a pharmacy navigation request by opening its URL in a configurable web fragment. A
 * HIPAAWebViewDelegate gets the pharmacy URL patterns, and the shared NavigationService navigates
 * with a new empty Intent and the navigation origin taken from the request's web view and this
 * class.
 */
package com.amazon.mShop.wolfgang.urlinterception;

import android.content.Intent;

import com.amazon.mShop.util.NavigationOriginUtil;
import com.amazon.mShop.webview.ConfigurableWebFragmentGenerator;
import com.amazon.mShop.wolfgang.HIPAAWebViewDelegate;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.service.ShopKitProvider;

public class PharmacyNavRule implements NavigationRequestHandler {
    @Override
    public boolean handle(final NavigationRequest navigationRequest) {
        // A new PharmacyHandlerImpl is created on each call only to read its URL patterns for the
        // delegate.
        final HIPAAWebViewDelegate hipaaWebViewDelegate = new HIPAAWebViewDelegate(new PharmacyHandlerImpl().getUrlPatterns());

        final ConfigurableWebFragmentGenerator fragmentGenerator = new ConfigurableWebFragmentGenerator(
                navigationRequest.getUri().toString(),
                hipaaWebViewDelegate
        );

        // The origin is derived from the request's web view and this class.
        final NavigationOrigin navigationOrigin = NavigationOriginUtil.getNavigationOrigin(navigationRequest.getWebView(), getClass());

        final NavigationService navigationService = ShopKitProvider.getService(NavigationService.class);
        navigationService.navigate(
                navigationRequest.getContext(),
                new Intent(),
                fragmentGenerator,
                navigationOrigin,
                new int[0]
        );

        // Returns true unconditionally, so as the last rule in PharmacyHandler's list it takes
        // every request that reaches it.
        return true;
    }
}
