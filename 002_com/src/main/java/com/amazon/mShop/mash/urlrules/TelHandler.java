package com.amazon.mShop.mash.urlrules;

import com.amazon.mShop.util.WebUtils;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;

/**
 * Handles tel: links.
 */
public class TelHandler implements NavigationRequestHandler {
    @Override
    public boolean handle(final NavigationRequest request) {
        // Returns WebUtils' result as is; the full tel URI string, scheme included, is passed.
        return WebUtils.handleTelLink(request.getWebView().getContext(), request.getUri().toString());
    }
}
