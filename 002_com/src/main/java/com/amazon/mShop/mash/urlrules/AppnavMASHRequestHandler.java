package com.amazon.mShop.mash.urlrules;

import android.content.Context;
import android.net.Uri;

import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;

import javax.inject.Singleton;

@Singleton
public class AppnavMASHRequestHandler implements NavigationRequestHandler {

    @Override
    public boolean handle(NavigationRequest navigationRequest) {
        // A null request or URI gives false instead of an exception.
        if (navigationRequest == null || navigationRequest.getUri() == null) {
            return false;
        }
        Context context = navigationRequest.getContext();
        Uri uri = navigationRequest.getUri();
        // The component is fetched on every call, and the appnav scheme handler decides the
        // result.
        return PhoneLibShopKitModule.getComponent().getAppnavSchemeHandler().handle(context, uri);
    }
}
