package com.amazon.mShop.deferredDeeplink;

import com.amazon.mShop.startup.AppStartupListener;

/**
 * Tells the deferred deep link handler that the app is ready for the customer, so that a
 * deferred deep link may open now.
 */
public class DeferredDeepLinkStartupListener extends AppStartupListener {

    @Override
    public void onReadyForUserInteraction() {
        DeferredDeepLinkHandler.getInstance().onColdBootInteractive();
    }
}
