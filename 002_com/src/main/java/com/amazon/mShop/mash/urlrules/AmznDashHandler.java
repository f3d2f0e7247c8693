/*
 * Hands a navigation request to DashUtils as its context plus the URI in string form, and reports
 * DashUtils' boolean as whether the request was handled.
 */
package com.amazon.mShop.mash.urlrules;

import com.amazon.mShop.util.DashUtils;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;

/**
 * Handler that will catch a DASH deep link.
 */
public class AmznDashHandler implements NavigationRequestHandler
{
    @Override
    public boolean handle( NavigationRequest request )
    {
        return DashUtils.handleAmznDashLink( request.getContext(), request.getUri().toString() );
    }
}
