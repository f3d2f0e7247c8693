/*
 * Holds a process-wide flag that tells whether startup went through a deep link activity. The deep
 * link callbacks set or clear it, and the static isDeeplinkStart reads it from anywhere.
 */
package com.amazon.mShop.appgrade.listeners;

import com.amazon.mShop.httpUrlDeepLink.api.DeepLinkingStartupListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppgradeDeepLinkingStartupListener implements DeepLinkingStartupListener {

    private static final AtomicBoolean IS_DEEPLINK_START = new AtomicBoolean(false);

    @Override
    public void onNoDeepLinkReceived() {
        IS_DEEPLINK_START.set(false);
    }

    @Override
    public void onShowDeepLinkReceived(String deepLink) {
    }

    @Override
    public void onDeepLinkActivityExecuted(String deepLink) {
        // Set only once a deep link activity has run; onShowDeepLinkReceived leaves the flag as it
        // was.
        IS_DEEPLINK_START.set(true);
    }

    public static Boolean isDeeplinkStart() {
        return IS_DEEPLINK_START.get();
    }
}
