package com.amazon.mShop.navigation;

import android.content.Context;
import android.net.Uri;

import javax.inject.Inject;

/**
 * Hands appnav:// URLs to the navigation service, which runs the handler registered for the
 * URL's host.
 */
public class AppnavSchemeHandlerImpl implements AppnavSchemeHandler {

    static final String APPNAV_SCHEME = "appnav";

    @Inject
    NavigationService mNavigationService;

    @Inject
    public AppnavSchemeHandlerImpl() {
    }

    @Override
    public boolean handle(final Context context, final Uri uri) {
        if (!APPNAV_SCHEME.equals(uri.getScheme())) {
            return false;
        }
        mNavigationService.navigateByUrl(context, uri.toString(), null);
        return true;
    }
}
