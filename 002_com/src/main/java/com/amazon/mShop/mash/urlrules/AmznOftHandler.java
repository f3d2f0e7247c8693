/*
 * Passes the request's context and the string form of its URI to WebUtils.handleAmznOftLink and
 * returns that call's boolean as the handled result.
 */
package com.amazon.mShop.mash.urlrules;

import com.amazon.mShop.util.WebUtils;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;

public class AmznOftHandler implements NavigationRequestHandler
{
    @Override
    public boolean handle( NavigationRequest request )
    {
        return WebUtils.handleAmznOftLink( request.getContext(), request.getUri().toString() );
    }
}
