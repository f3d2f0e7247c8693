package com.amazon.mShop.navigation;

import android.content.Context;
import android.net.Uri;

/**
 * Handles URLs of the appnav:// scheme, which name an app navigation action by their host.
 */
public interface AppnavSchemeHandler {

    /**
     * @return true if the URL was an appnav URL and was handed on
     */
    boolean handle(Context context, Uri uri);
}
