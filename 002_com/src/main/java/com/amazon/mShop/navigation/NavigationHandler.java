package com.amazon.mShop.navigation;

import android.content.Context;

/**
 * Handles a tap on a menu item whose URL is appnav://&lt;action&gt;, registered under that action
 * with {@link NavigationService#addNavigationHandler}.
 */
public interface NavigationHandler {

    void handleTap(Context context);
}
