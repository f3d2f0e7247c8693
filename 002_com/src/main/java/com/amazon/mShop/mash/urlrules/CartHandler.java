package com.amazon.mShop.mash.urlrules;

import com.amazon.mShop.cart.web.WebCartActivity;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.Maps;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;
import com.amazon.mobile.mash.util.MASHUtil;

/**
 * Opens the cart activity for a matched link, passing the link's ref marker under the "ref" key.
 * When the web view already belongs to a WebCartActivity, it launches nothing and returns false.
 * Otherwise it returns whatever startCartActivity reports.
 */
public class CartHandler implements NavigationRequestHandler {

    @Override
    public boolean handle(NavigationRequest request) {
        boolean shouldOverrideUrl = false;

        // pass the referrer marker received in the URI
        if (!(request.getWebView().getContext() instanceof WebCartActivity)) {
            shouldOverrideUrl = ActivityUtils.startCartActivity(
                    request.getWebView().getContext(),
                    Maps.of("ref", MASHUtil.getRefmarker(request.getUri())),
                    -1);
        }

        return shouldOverrideUrl;
    }
}
