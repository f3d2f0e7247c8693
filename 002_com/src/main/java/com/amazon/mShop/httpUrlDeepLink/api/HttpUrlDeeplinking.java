package com.amazon.mShop.httpUrlDeepLink.api;

import android.content.Context;

/**
 * The http URL deep linking module, as the start of the app uses it.
 */
public interface HttpUrlDeeplinking {

    /**
     * Turns handling of http URL deep links on or off for the app, as its settings say.
     */
    void setHttpUrlDeepLinkEnabledSetting(Context context);

    /**
     * Blocks until the deep link being handled has finished.
     */
    void awaitDeepLinkCompletion() throws InterruptedException;

    /**
     * Turns http URL deep linking off, after the start-up task that sets it has failed.
     */
    void setHttpUrlDeepLinkEnabledSettingToFalse(Context context);
}
