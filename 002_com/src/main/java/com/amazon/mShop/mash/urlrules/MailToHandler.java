package com.amazon.mShop.mash.urlrules;

import com.amazon.mShop.util.WebUtils;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;

public class MailToHandler implements NavigationRequestHandler {

    @Override
    public boolean handle(NavigationRequest request) {
        // Returns whatever handleMailtoLink reports as handled.
        return WebUtils.handleMailtoLink(request.getWebView().getContext(), request.getUri().toString());
    }


}
