package com.amazon.mShop.httpUrlDeepLink.api;

/**
 * Told how the deep link that started the app went, registered at the deep linking startup
 * extension point.
 */
public interface DeepLinkingStartupListener {

    /**
     * The deep linking activity ran for the given link.
     */
    void onDeepLinkActivityExecuted(String deepLink);

    /**
     * The link is shown in the app, as the given link.
     */
    void onShowDeepLinkReceived(String deepLink);

    /**
     * The link is bounced back to the browser.
     */
    void onNoDeepLinkReceived();
}
